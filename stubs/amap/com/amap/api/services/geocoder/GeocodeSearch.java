/*
 * Stand-in for AMap's search SDK (not served by any registry): reverse geocoding through
 * android.location.Geocoder on a background thread, answered through the listener on the main
 * thread with AMap's codes: 1000 on success (the result has no address where the geocoder found
 * none), 1804 when the geocoder fails (its service is unreachable), 1900 when the device has no
 * geocoder.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";

    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_CONNECTION = 1804;
    private static final int CODE_UNKNOWN = 1900;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread() {
            @Override
            public void run() {
                RegeocodeResult result = null;
                int code = CODE_UNKNOWN;
                if (Geocoder.isPresent()) {
                    try {
                        List<Address> list = new Geocoder(context, Locale.SIMPLIFIED_CHINESE).getFromLocation(
                                query.getPoint().getLatitude(), query.getPoint().getLongitude(), 1);
                        String text = list == null || list.isEmpty() ? null : format(list.get(0));
                        result = new RegeocodeResult(text == null ? null : new RegeocodeAddress(text));
                        code = CODE_SUCCESS;
                    } catch (IOException e) {
                        code = CODE_CONNECTION;
                    }
                }
                answer(result, code);
            }
        }.start();
    }

    /** The geocoder's first address line, else its parts joined from province down. */
    private static String format(Address a) {
        if (a.getMaxAddressLineIndex() >= 0 && a.getAddressLine(0) != null) {
            return a.getAddressLine(0);
        }
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{a.getAdminArea(), a.getLocality(), a.getSubLocality(),
                a.getThoroughfare(), a.getSubThoroughfare(), a.getFeatureName()}) {
            if (part != null && sb.indexOf(part) < 0) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    private void answer(final RegeocodeResult result, final int code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, code);
                }
            }
        });
    }
}
