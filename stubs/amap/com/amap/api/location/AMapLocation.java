/*
 * Stand-in for AMap's location SDK (not served by any registry): one location result. A fix
 * copies Android's Location and carries the address parts that android.location.Geocoder gave
 * for it ("" where it gave none; Android's Address has no field for AMap's adCode/cityCode, so
 * they come from the Address extras "adcode"/"citycode" when the geocoder puts them there). A
 * failure has a non-zero error code with its text.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    public static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 13;
    public static final int ERROR_CODE_FAILURE_LOCATION = 14;
    public static final int ERROR_CODE_FAILURE_SIMULATION_LOCATION = 15;

    int errorCode;
    String errorInfo = "success";
    String locationDetail = "";
    String city = "";
    String district = "";
    String cityCode = "";
    String adCode = "";
    String address = "";

    AMapLocation(Location fix) {
        super(fix);
    }

    AMapLocation(String provider, int errorCode, String errorInfo, String detail) {
        super(provider);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.locationDetail = detail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }
}
