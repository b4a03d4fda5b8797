/*
 * Stand-in for AMap's map SDK (not served by any registry): how the location layer would show
 * the device's position, kept by the map as given (nothing is drawn here).
 */
package com.amap.api.maps.model;

public final class MyLocationStyle {

    private BitmapDescriptor icon;
    private int radiusFillColor;
    private float strokeWidth = 1f;
    private float anchorU = 0.5f;
    private float anchorV = 0.5f;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public MyLocationStyle anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }
}
