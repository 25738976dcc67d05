package com.amap.api.maps;

/** Stand-in for the AMap 3D map SDK's UiSettings: keeps the switches the app sets. */
public final class UiSettings {
    /**
     * Only stored: nothing draws controls or handles gestures by them, unlike the SDK's map.
     */
    private boolean zoomControls = true, scaleControls, myLocationButton, rotateGestures = true, tiltGestures = true;

    public boolean isZoomControlsEnabled() { return zoomControls; }
    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
    public boolean isScaleControlsEnabled() { return scaleControls; }
    public void setScaleControlsEnabled(boolean enabled) { scaleControls = enabled; }
    public boolean isMyLocationButtonEnabled() { return myLocationButton; }
    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButton = enabled; }
    public boolean isRotateGesturesEnabled() { return rotateGestures; }
    public void setRotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; }
    public boolean isTiltGesturesEnabled() { return tiltGestures; }
    public void setTiltGesturesEnabled(boolean enabled) { tiltGestures = enabled; }
}
