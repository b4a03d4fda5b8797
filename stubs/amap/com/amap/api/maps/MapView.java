/*
 * Stand-in for AMap's map SDK (not served by any registry): the map view, a plain FrameLayout
 * (no tiles are drawn) holding an AMap. It keeps the camera across onSaveInstanceState and
 * onCreate, tells the map loaded at the first onResume, hands its touches to the map and turns
 * the location layer off at onDestroy.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {

    private static final String CAMERA_STATE = "com.amap.api.maps.MapView.camera";

    private final AMap map = new AMap(this);
    private boolean loaded;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(CAMERA_STATE);
        if (camera != null) {
            map.camera = new CameraPosition(new LatLng(camera[0], camera[1]), (float) camera[2]);
        }
    }

    public void onResume() {
        if (!loaded) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    map.loaded();
                }
            });
        }
    }

    /** Nothing renders here, so there is nothing to pause. */
    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDoubleArray(CAMERA_STATE,
                new double[]{camera.target.latitude, camera.target.longitude, camera.zoom});
    }

    public void onDestroy() {
        map.setMyLocationEnabled(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.touch(event);
        return true;
    }
}
