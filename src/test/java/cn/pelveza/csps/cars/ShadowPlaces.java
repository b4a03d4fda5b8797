package cn.pelveza.csps.cars;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Geocoder for tests: answers from the places a test registers in {@link #places} (by name for an
 * address search, the nearest to a point for a reverse lookup), as the system's geocoder would.
 */
@Implements(Geocoder.class)
public class ShadowPlaces {

    static final List<Address> places = new ArrayList<>();

    /** A place with its adcode in the extras, as the app's address search and location read it. */
    static Address place(String name, String city, String district, String adcode, double lat, double lng) {
        Address a = new Address(Locale.CHINA);
        a.setFeatureName(name);
        a.setAdminArea("江西省");
        a.setLocality(city);
        a.setSubLocality(district);
        a.setThoroughfare("中山路");
        a.setLatitude(lat);
        a.setLongitude(lng);
        Bundle extras = new Bundle();
        extras.putString("adcode", adcode);
        a.setExtras(extras);
        places.add(a);
        return a;
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double lat, double lng, int max) {
        List<Address> out = new ArrayList<>(places);
        out.sort((x, y) -> Double.compare(far(x, lat, lng), far(y, lat, lng)));
        return out.subList(0, Math.min(max, out.size()));
    }

    @Implementation(minSdk = 33)
    protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
        List<Address> out = new ArrayList<>();
        for (Address a : places) {
            if (out.size() < max && (a.getFeatureName() + a.getLocality() + a.getSubLocality()).contains(name)) {
                out.add(a);
            }
        }
        listener.onGeocode(out);
    }

    private static double far(Address a, double lat, double lng) {
        return Math.hypot(a.getLatitude() - lat, a.getLongitude() - lng);
    }
}
