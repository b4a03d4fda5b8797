/*
 * Stand-in for AMap's map SDK (not served by any registry): the app's source of the device
 * position for the map's location layer.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {

        void onLocationChanged(Location location);
    }
}
