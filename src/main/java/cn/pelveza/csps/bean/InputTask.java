/*
 * Turns typed text into address suggestions. onSearch numbers the query and runs the platform
 * Geocoder, using its listener on API 33 and above or a new background thread below that. deliver
 * then converts the addresses with toBeans and posts them to the main thread. The shared searchId
 * lets only the newest query's result reach its adapter. One process-wide instance is reused, and
 * each getInstance call replaces its context and adapter.
 */
package cn.pelveza.csps.bean;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.pelveza.csps.activity.adapter.SearchAdapter;
import cn.pelveza.csps.entity.AddressBean;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 输入提示：用系统 Geocoder 按输入文字查地点，把带经纬度的结果填进 SearchAdapter。
 * 结果回到主线程；只有最后一次查询的结果会填入。
 */
public class InputTask {
    private static final int MAX_RESULTS = 10;
    private static InputTask instance;

    private Context context;
    private SearchAdapter adapter;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Gson gson = new Gson();
    /** 每次 onSearch 加一，回来的结果编号不是最新的就丢弃 */
    private int searchId;

    private InputTask() {
    }

    public static InputTask getInstance(Context context, SearchAdapter adapter) {
        if (instance == null) {
            instance = new InputTask();
        }
        // Only the application context is kept, so the long-lived instance holds no Activity.
        instance.context = context.getApplicationContext();
        instance.adapter = adapter;
        return instance;
    }

    public void setAdapter(SearchAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * city 不为空且 key 不以它开头时，查询 city + key
     */
    public void onSearch(String key, String city) {
        // The id and the current adapter are captured for this call. If calls 3 and 4 are made,
        // result 3 is discarded even when it arrives after result 4.
        final int id = ++searchId;
        final SearchAdapter target = adapter;
        // An empty key or a missing geocoder still delivers an empty list, so earlier suggestions
        // are cleared rather than left on screen.
        if (TextUtils.isEmpty(key) || !Geocoder.isPresent()) {
            deliver(id, target, null);
            return;
        }
        // With city "Hangzhou", key "West Lake" is queried as "HangzhouWest Lake", while key
        // "Hangzhou East" is sent unchanged.
        final String query = TextUtils.isEmpty(city) || key.startsWith(city) ? key : city + key;
        final Geocoder geocoder = new Geocoder(context, Locale.CHINA);
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(query, MAX_RESULTS, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    deliver(id, target, addresses);
                }

                @Override
                public void onError(String errorMessage) {
                    deliver(id, target, null);
                }
            });
        } else {
            new Thread() {
                @Override
                public void run() {
                    List<Address> addresses = null;
                    try {
                        // This blocking call is the reason it runs on a separate thread; an
                        // IOException leaves addresses null, which becomes an empty list.
                        addresses = geocoder.getFromLocationName(query, MAX_RESULTS);
                    } catch (IOException e) {
                        // 网络或服务不可用：按无结果处理
                    }
                    deliver(id, target, addresses);
                }
            }.start();
        }
    }

    private void deliver(final int id, final SearchAdapter target, List<Address> addresses) {
        // Conversion runs on the listener or worker thread, and only the finished list is posted.
        final List<AddressBean> beans = toBeans(addresses);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // If a newer onSearch has raised searchId since this query began, the result is
                // dropped.
                if (id == searchId) {
                    target.setData(beans);
                }
            }
        });
    }

    /**
     * 只保留有经纬度的地址。标题取地点名，snippet 取街道门牌，区名取区县（没有时取城市），
     * 区域码取 extras 的 "adcode"（与高德替身的定位结果相同）。
     */
    private List<AddressBean> toBeans(List<Address> addresses) {
        List<AddressBean> beans = new ArrayList<AddressBean>();
        if (addresses == null) {
            return beans;
        }
        for (Address a : addresses) {
            // Entries without coordinates are skipped, so the list can be shorter than the
            // geocoder's result, down to empty.
            if (!a.hasLatitude() || !a.hasLongitude()) {
                continue;
            }
            // AddressBean 只有 getter，和服务器返回的实体一样经 Gson 填值
            JsonObject row = new JsonObject();
            row.addProperty("title", nonNull(a.getFeatureName()));
            row.addProperty("snippet", nonNull(a.getThoroughfare()) + nonNull(a.getSubThoroughfare()));
            // The sub-locality is preferred, with the locality as fallback; if both are null the
            // value is "".
            row.addProperty("adName", nonNull(a.getSubLocality() != null ? a.getSubLocality() : a.getLocality()));
            // adCode stays null when extras or the "adcode" entry is absent.
            row.addProperty("adCode", a.getExtras() == null ? null : a.getExtras().getString("adcode"));
            row.addProperty("latitude", a.getLatitude());
            row.addProperty("longitude", a.getLongitude());
            // Gson fills AddressBean fields by name, so these property keys must match its field
            // names.
            beans.add(gson.fromJson(row, AddressBean.class));
        }
        return beans;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
