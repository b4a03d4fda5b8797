/*
 * Stand-in for AMap's map SDK (not served by any registry): turns points into screen pixels of
 * the map view and back, in Web Mercator with 256 px tiles around the camera target.
 */
package com.amap.api.maps;

import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Maps flat Web Mercator, north up, with the camera target at the view's centre; AMap's own
 * projection also follows the camera's bearing and tilt, which this stub's camera lacks.
 */
public class Projection {

    private final AMap map;
    private final View view;

    Projection(AMap map, View view) {
        this.map = map;
        this.view = view;
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = map.getCameraPosition();
        double[] center = world(camera.target, camera.zoom);
        return latLng(center[0] + point.x - view.getWidth() / 2.0,
                center[1] + point.y - view.getHeight() / 2.0, camera.zoom);
    }

    public Point toScreenLocation(LatLng point) {
        CameraPosition camera = map.getCameraPosition();
        double[] center = world(camera.target, camera.zoom);
        double[] p = world(point, camera.zoom);
        return new Point((int) Math.round(p[0] - center[0] + view.getWidth() / 2.0),
                (int) Math.round(p[1] - center[1] + view.getHeight() / 2.0));
    }

    static double[] world(LatLng point, float zoom) {
        double size = 256 * Math.pow(2, zoom);
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, point.latitude))));
        return new double[]{(point.longitude + 180) / 360 * size,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }

    static LatLng latLng(double x, double y, float zoom) {
        double size = 256 * Math.pow(2, zoom);
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size)))),
                x / size * 360 - 180);
    }
}
