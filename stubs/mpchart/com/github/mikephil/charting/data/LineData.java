/*
 * Stand-in for MPAndroidChart 3.0.x (not served by any registry): the data of a line chart.
 */
package com.github.mikephil.charting.data;

import java.util.Arrays;

public class LineData extends ChartData<LineDataSet> {

    public LineData(LineDataSet... dataSets) {
        super(Arrays.asList(dataSets));
    }
}
