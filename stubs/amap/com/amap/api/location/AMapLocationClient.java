/*
 * Stand-in for AMap's location SDK (not served by any registry): reports the device's location
 * from Android's LocationManager (the newest last known fix of the mode's providers, else the
 * first update they send) to the listener on the main thread: once in once mode, else at the
 * option's interval until stopLocation. With needAddress the address parts come from
 * android.location.Geocoder on a background thread. No fix within 30 s, no enabled provider or
 * no permission gives a result with a non-zero error code instead.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    private static final long FIX_TIMEOUT = 30000;

    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private long startTime;
    private Location newest;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            report();
        }
    };

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            boolean waiting = newest == null;
            newest = location;
            if (started && waiting) {
                handler.removeCallbacks(tick);
                report();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        started = true;
        startTime = SystemClock.uptimeMillis();
        newest = null;
        List<String> providers = providers();
        try {
            // The SDK checks the app's permission itself (a device's LocationManager would throw).
            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("no location permission");
            }
            for (String provider : providers) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
                manager.requestLocationUpdates(provider, option.getInterval(), 0, updates, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            stopLocation();
            deliver(new AMapLocation(null, AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION,
                    "缺少定位权限", e.getMessage()));
            return;
        }
        if (providers.isEmpty()) {
            started = false;
            deliver(new AMapLocation(null, AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES,
                    "定位失败，没有可用的定位来源", "no enabled provider"));
            return;
        }
        handler.post(tick);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(tick);
        if (manager != null) {
            manager.removeUpdates(updates);
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** The enabled providers of the option's mode: GPS and/or network. */
    private List<String> providers() {
        List<String> names = new ArrayList<>();
        AMapLocationClientOption.AMapLocationMode mode = option.getLocationMode();
        if (mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            names.add(LocationManager.GPS_PROVIDER);
        }
        if (mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            names.add(LocationManager.NETWORK_PROVIDER);
        }
        List<String> enabled = new ArrayList<>();
        for (String name : names) {
            if (manager != null && manager.isProviderEnabled(name)) {
                enabled.add(name);
            }
        }
        return enabled;
    }

    /** Runs on the main thread: the current fix, or wait for one until the timeout. */
    private void report() {
        if (!started) {
            return;
        }
        long waited = SystemClock.uptimeMillis() - startTime;
        if (newest == null && waited < FIX_TIMEOUT) {
            handler.postDelayed(tick, Math.min(option.getInterval(), FIX_TIMEOUT - waited));
            return;
        }
        if (newest == null) {
            deliver(new AMapLocation(null, AMapLocation.ERROR_CODE_FAILURE_LOCATION,
                    "定位失败，" + FIX_TIMEOUT / 1000 + "秒内没有得到位置", "providers: " + providers()));
        } else if (newest.isFromMockProvider() && !option.isMockEnable()) {
            deliver(new AMapLocation(newest.getProvider(), AMapLocation.ERROR_CODE_FAILURE_SIMULATION_LOCATION,
                    "定位结果被模拟导致定位失败", "mock location"));
        } else {
            locate(newest);
        }
        if (option.isOnceLocation()) {
            stopLocation();
        } else {
            handler.postDelayed(tick, option.getInterval());
        }
    }

    private void locate(final Location fix) {
        final AMapLocation result = new AMapLocation(fix);
        result.locationDetail = "provider: " + fix.getProvider();
        if (!option.isNeedAddress() || !Geocoder.isPresent()) {
            deliver(result);
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    List<Address> list = new Geocoder(context, Locale.SIMPLIFIED_CHINESE)
                            .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                    if (list != null && !list.isEmpty()) {
                        fill(result, list.get(0));
                    }
                } catch (Exception e) {
                    result.locationDetail += ", no address: " + e.getMessage();
                }
                deliver(result);
            }
        }.start();
    }

    private static void fill(AMapLocation result, Address a) {
        String province = text(a.getAdminArea());
        // A municipality (北京, 上海 …) has no locality of its own: the province is the city.
        result.city = TextUtils.isEmpty(a.getLocality()) ? province : a.getLocality();
        result.district = text(a.getSubLocality());
        if (a.getExtras() != null) {
            result.adCode = text(a.getExtras().getString("adcode"));
            result.cityCode = text(a.getExtras().getString("citycode"));
        }
        String line = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
        result.address = !TextUtils.isEmpty(line) ? line : (province.equals(result.city) ? "" : province)
                + result.city + result.district + text(a.getThoroughfare()) + text(a.getSubThoroughfare());
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private void deliver(final AMapLocation result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(result);
                }
            }
        });
    }
}
