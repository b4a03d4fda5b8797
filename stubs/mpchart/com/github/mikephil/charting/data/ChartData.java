/*
 * Stand-in for MPAndroidChart 3.0.x (not served by any registry): the data sets of a chart with
 * the range of their entries.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {

    private final List<T> dataSets;

    protected ChartData(List<T> dataSets) {
        this.dataSets = dataSets;
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : dataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    /** {xMin, xMax, yMin, yMax} over every entry; call only when there are entries. */
    public float[] getRange() {
        float[] range = {Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE};
        for (T set : dataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                range[0] = Math.min(range[0], e.getX());
                range[1] = Math.max(range[1], e.getX());
                range[2] = Math.min(range[2], e.getY());
                range[3] = Math.max(range[3], e.getY());
            }
        }
        return range;
    }
}
