/*
 * Stand-in for AMap's search SDK (not served by any registry): a reverse-geocoding request for a
 * point. Android's Geocoder, which answers it here, takes neither the search radius (metres) nor
 * the coordinate type (GeocodeSearch.AMAP), so only the point is kept.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

    private final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
