/*
 * Stand-in for AMap's map SDK (not served by any registry): a camera change, applied by
 * AMap.moveCamera to the current camera and the map view's size.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 19f;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition apply(CameraPosition camera, int width, int height) {
        if (bounds == null) {
            return new CameraPosition(target != null ? target : camera.target,
                    Float.isNaN(zoom) ? camera.zoom : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
        }
        // At zoom 0 the world is 256 px wide; each zoom level doubles it. The box, centred,
        // must fit in the view less the padding on each side.
        double[] sw = Projection.world(bounds.southwest, 0);
        double[] ne = Projection.world(bounds.northeast, 0);
        LatLng center = Projection.latLng((sw[0] + ne[0]) / 2, (sw[1] + ne[1]) / 2, 0);
        double roomX = width - 2.0 * padding;
        double roomY = height - 2.0 * padding;
        if (roomX <= 0 || roomY <= 0) {
            return new CameraPosition(center, camera.zoom);
        }
        double fit = Math.min(roomX / Math.max(ne[0] - sw[0], 1e-9), roomY / Math.max(sw[1] - ne[1], 1e-9));
        float z = (float) (Math.log(fit) / Math.log(2));
        return new CameraPosition(center, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z)));
    }
}
