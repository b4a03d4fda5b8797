/*
 * Stand-in for MPAndroidChart 3.0.x (not served by any registry): the points of one line in a
 * line chart.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }
}
