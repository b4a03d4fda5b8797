/*
 * Stand-in for AMap's map SDK (not served by any registry): a marker or location icon, kept as a
 * bitmap or as the drawable resource it is to be read from.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
