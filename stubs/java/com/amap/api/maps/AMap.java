package com.amap.api.maps;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the AMap 3D map SDK's AMap: keeps markers, camera and listeners in place of the
 * native renderer. The camera moves at once; its listener hears of it on the main thread.
 */
public final class AMap {
    public interface OnMapClickListener { void onMapClick(LatLng latLng); }
    public interface OnMapLoadedListener { void onMapLoaded(); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
        void onCameraChangeFinish(CameraPosition position);
    }
    public interface OnMyLocationChangeListener { void onMyLocationChange(Location location); }

    final Context context;
    final Handler main = new Handler(Looper.getMainLooper());
    /** The markers on the map, drawn in list order (later ones on top at equal z-index). */
    public final List<Marker> markers = new CopyOnWriteArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    volatile CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    volatile int width, height;
    private final List<CameraUpdate> pending = new ArrayList<>();
    boolean loaded;
    OnMapClickListener mapClickListener;
    OnMapLoadedListener mapLoadedListener;
    OnMarkerClickListener markerClickListener;
    OnCameraChangeListener cameraChangeListener;
    OnMyLocationChangeListener myLocationChangeListener;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private final LocationListener locationListener = this::onLocation;

    AMap(Context context) {
        this.context = context;
    }

    public void setOnMapClickListener(OnMapClickListener l) { mapClickListener = l; }
    public void setOnMapLoadedListener(OnMapLoadedListener l) { mapLoadedListener = l; }
    public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }
    public void setOnCameraChangeListener(OnCameraChangeListener l) { cameraChangeListener = l; }
    public void setOnMyLocationChangeListener(OnMyLocationChangeListener l) { myLocationChangeListener = l; }
    public void setMyLocationStyle(MyLocationStyle style) { myLocationStyle = style; }
    public UiSettings getUiSettings() { return uiSettings; }
    public CameraPosition getCameraPosition() { return camera; }
    public Projection getProjection() { return new Projection(camera, width, height); }

    /** Metres per pixel at the camera target. */
    public float getScalePerPixel() {
        return (float) (Math.cos(Math.toRadians(camera.target.latitude)) * 2 * Math.PI * 6378137
                / Projection.worldSize(camera.zoom));
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        for (Marker marker : markers) marker.remove();
    }

    public void moveCamera(CameraUpdate update) {
        // As in the SDK, an update waits until the map has its size.
        if (width == 0 || height == 0) {
            pending.add(update);
            return;
        }
        camera = update.apply(camera, width, height);
        final CameraPosition position = camera;
        main.post(() -> {
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraChange(position);
                cameraChangeListener.onCameraChangeFinish(position);
            }
        });
    }

    /**
     * Jumps at once through moveCamera with no animation, unlike the SDK, which moves the camera
     * smoothly over time.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    /** Follows the device location that Android's LocationManager reports (GPS provider). */
    public void setMyLocationEnabled(boolean enabled) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        manager.removeUpdates(locationListener);
        myLocationEnabled = enabled;
        if (enabled) {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, locationListener, Looper.getMainLooper());
            Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) main.post(() -> onLocation(last));
        }
    }

    private void onLocation(Location location) {
        if (!myLocationEnabled) return;
        int type = myLocationStyle.getMyLocationType();
        // Types 1 to 4 bring the camera to the fix; the NO_CENTER types (5 to 7) and SHOW (0) do not.
        if (type >= 1 && type <= 4) moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        if (myLocationChangeListener != null) myLocationChangeListener.onMyLocationChange(location);
    }

    void onLaidOut(int w, int h) {
        width = w;
        height = h;
        if (w > 0 && h > 0) {
            for (CameraUpdate update : pending) moveCamera(update);
            pending.clear();
        }
        if (!loaded && w > 0 && h > 0) {
            loaded = true;
            main.post(() -> {
                if (mapLoadedListener != null) mapLoadedListener.onMapLoaded();
            });
        }
    }

    /** A tap at (x, y): the topmost marker whose icon covers it, else the map. */
    void onTap(float x, float y) {
        Projection projection = getProjection();
        Marker top = null;
        for (Marker marker : markers) {
            BitmapDescriptor icon = marker.icon;
            if (icon == null || (top != null && marker.zIndex < top.zIndex)) continue;
            Point p = projection.toScreenLocation(marker.getPosition());
            float left = p.x - marker.anchorU * icon.getWidth(), up = p.y - marker.anchorV * icon.getHeight();
            if (x >= left && x < left + icon.getWidth() && y >= up && y < up + icon.getHeight()) top = marker;
        }
        if (top != null) {
            if (markerClickListener != null) markerClickListener.onMarkerClick(top);
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
        }
    }
}
