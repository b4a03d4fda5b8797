/*
 * Stand-in for AMap's search SDK (not served by any registry): a forward-geocoding answer. The
 * app only names the type in its listener; this stand-in makes no such search.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {

    private GeocodeResult() {
    }
}
