/*
 * Stand-in for AMap's location SDK (not served by any registry): the listener that
 * AMapLocationClient calls on the main thread with each result.
 */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
