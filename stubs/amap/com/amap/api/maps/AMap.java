/*
 * Stand-in for AMap's map SDK (not served by any registry): the map behind a MapView. It keeps
 * markers, lines, circles, the camera and the listeners; moving the camera (by moveCamera or by
 * dragging the view) tells the camera listener, a tap goes to the marker under it or to the map-
 * click listener, and the location layer takes its fixes from the app's LocationSource, centring
 * on the first one. The MapView draws its markers and lines (no tiles, circles or location layer).
 */
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the map's markers, lines, circles, camera and listeners, and turns one-finger touches into
 * drags and taps. Unlike AMap, it has no pinch or double-tap zoom, so the zoom changes only
 * through moveCamera.
 */
public class AMap {

    /** Touch target around a marker's anchor, in pixels. */
    private static final int MARKER_HIT = 48;

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    private final MapView view;
    private final Projection projection;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    final List<PolylineOptions> polylines = new ArrayList<>();
    private final List<CircleOptions> circles = new ArrayList<>();
    // AMap opens on Beijing at zoom 10.
    CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    private MyLocationStyle myLocationStyle;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private Location myLocation;
    private OnMapLoadedListener mapLoadedListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapTouchListener mapTouchListener;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    private final LocationSource.OnLocationChangedListener myLocationListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    boolean first = myLocation == null;
                    myLocation = location;
                    if (first && location != null) {
                        moveCamera(CameraUpdateFactory.newLatLng(
                                new LatLng(location.getLatitude(), location.getLongitude())));
                    }
                }
            };

    AMap(MapView view) {
        this.view = view;
        projection = new Projection(this, view);
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, projection);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /**
     * Returns nothing, where AMap returns a Polyline for the added line.
     */
    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
        view.invalidate();
    }

    /**
     * Returns nothing, where AMap returns a Circle for the added circle.
     */
    public void addCircle(CircleOptions options) {
        circles.add(options);
        view.invalidate();
    }

    /** The markers still on the map, oldest first. */
    List<Marker> shown() {
        List<Marker> shown = new ArrayList<>();
        for (Marker marker : markers) {
            if (!marker.isRemoved()) {
                shown.add(marker);
            }
        }
        markers.retainAll(shown);
        return shown;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.apply(camera, view.getWidth(), view.getHeight()), true);
    }

    /**
     * The style is only stored here, whereas AMap uses it for how the location layer looks.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /** Turning the layer on activates the location source; turning it off deactivates it. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource != null && enabled) {
            locationSource.activate(myLocationListener);
        } else if (locationSource != null) {
            locationSource.deactivate();
        }
    }

    void loaded() {
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
    }

    void touch(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                if (dragging || Math.hypot(x - downX, y - downY) > slop) {
                    dragging = true;
                    // The point that was under the finger stays under it.
                    Point center = new Point(Math.round(view.getWidth() / 2f - (x - lastX)),
                            Math.round(view.getHeight() / 2f - (y - lastY)));
                    setCamera(new CameraPosition(projection.fromScreenLocation(center), camera.zoom), false);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    setCamera(camera, true);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    tap(x, y);
                }
                dragging = false;
                break;
            default:
                break;
        }
    }

    private void tap(float x, float y) {
        List<Marker> shown = shown();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Marker marker = shown.get(i);
            Point p = projection.toScreenLocation(marker.getPosition());
            // The hit area is a fixed square, MARKER_HIT pixels each way around the marker's
            // position, rather than the marker's icon as in AMap.
            if (Math.abs(p.x - x) <= MARKER_HIT && Math.abs(p.y - y) <= MARKER_HIT) {
                // Without a listener, or when it returns false, the map shows the marker's info
                // window, and only one info window is open at a time.
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    for (Marker other : shown) {
                        other.hideInfoWindow();
                    }
                    marker.showInfoWindow();
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    private void setCamera(CameraPosition position, boolean finished) {
        camera = position;
        view.invalidate();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(position);
            if (finished) {
                cameraChangeListener.onCameraChangeFinish(position);
            }
        }
    }
}
