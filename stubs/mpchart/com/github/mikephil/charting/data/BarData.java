/*
 * Stand-in for MPAndroidChart 3.0.x (not served by any registry): the data of a bar chart.
 */
package com.github.mikephil.charting.data;

import java.util.Arrays;

public class BarData extends ChartData<BarDataSet> {

    public BarData(BarDataSet... dataSets) {
        super(Arrays.asList(dataSets));
    }
}
