/*
 * Stand-in for AMap's map SDK (not served by any registry): a circle, kept by the map as given.
 */
package com.amap.api.maps.model;

public final class CircleOptions {

    private double radius;

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }
}
