/*
 * Stand-in for AMap's search SDK (not served by any registry): the address found for a point,
 * taken from android.location.Geocoder's answer.
 */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
