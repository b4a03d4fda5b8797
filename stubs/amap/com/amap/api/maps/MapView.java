/*
 * Stand-in for AMap's map SDK (not served by any registry): the map view, a plain FrameLayout
 * holding an AMap. It draws no tiles, only what the map holds: each line through its points and
 * each marker as a solid mark with its title above it (and the snippet under the title while the
 * info window is shown), placed by the map's Projection. It keeps the camera across
 * onSaveInstanceState and onCreate, tells the map loaded at the first onResume, hands its touches
 * to the map and turns the location layer off at onDestroy.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.PolylineOptions;

public class MapView extends FrameLayout {

    private static final String CAMERA_STATE = "com.amap.api.maps.MapView.camera";
    private static final int MARK_COLOR = 0xff1e88e5;

    private final AMap map = new AMap(this);
    private boolean loaded;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    /** The view draws only when Android draws it, so there is nothing to pause. */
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
    protected void dispatchDraw(Canvas canvas) {
        Projection projection = map.getProjection();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        for (PolylineOptions line : map.polylines) {
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            Point last = null;
            for (LatLng point : line.getPoints()) {
                Point p = projection.toScreenLocation(point);
                if (last != null && line.isVisible()) {
                    canvas.drawLine(last.x, last.y, p.x, p.y, paint);
                }
                last = p;
            }
        }
        float dp = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * dp);
        for (Marker marker : map.shown()) {
            Point p = projection.toScreenLocation(marker.getPosition());
            paint.setColor(MARK_COLOR);
            canvas.drawCircle(p.x, p.y, 6 * dp, paint);
            paint.setColor(Color.BLACK);
            boolean snippet = marker.isInfoWindowShown() && !TextUtils.isEmpty(marker.getSnippet());
            float y = p.y - 10 * dp - (snippet ? paint.getFontSpacing() : 0);
            if (!TextUtils.isEmpty(marker.getTitle())) {
                canvas.drawText(marker.getTitle(), p.x, y, paint);
            }
            if (snippet) {
                canvas.drawText(marker.getSnippet(), p.x, y + paint.getFontSpacing(), paint);
            }
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.touch(event);
        return true;
    }
}
