/*
 * Stand-in for AMap's map SDK (not served by any registry): a marker on the map, made by
 * AMap.addMarker. It keeps its position (or the screen pixel it is pinned to), texts and info-
 * window state, which the MapView draws (a round mark: neither its icon nor its rotation).
 */
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.Projection;

public final class Marker {

    private final Projection projection;
    private LatLng position;
    private Point pixels;
    private String title;
    private String snippet;
    private float rotateAngle;
    private boolean infoWindowShown;
    private boolean removed;

    public Marker(MarkerOptions options, Projection projection) {
        this.projection = projection;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
    }

    /** A marker pinned to a pixel lies under whatever point the camera puts there. */
    public LatLng getPosition() {
        return pixels != null ? projection.fromScreenLocation(pixels) : position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        pixels = null;
    }

    public void setPositionByPixels(int x, int y) {
        pixels = new Point(x, y);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle % 360;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown && !removed;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void remove() {
        removed = true;
    }
}
