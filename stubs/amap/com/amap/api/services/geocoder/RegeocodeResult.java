/*
 * Stand-in for AMap's search SDK (not served by any registry): a reverse-geocoding answer, with
 * no address where the geocoder found none.
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {

    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
