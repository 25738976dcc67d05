package com.amap.api.maps.model;

/** Stand-in for the AMap 3D map SDK's MyLocationStyle: the look and behaviour of the location layer. */
public final class MyLocationStyle {
    private int type = 4;
    private int strokeColor, radiusFillColor;
    private BitmapDescriptor icon;
    private boolean show = true;

    public MyLocationStyle strokeColor(int color) { strokeColor = color; return this; }
    public MyLocationStyle radiusFillColor(int color) { radiusFillColor = color; return this; }
    public MyLocationStyle myLocationIcon(BitmapDescriptor descriptor) { icon = descriptor; return this; }
    public MyLocationStyle showMyLocation(boolean visible) { show = visible; return this; }
    public MyLocationStyle myLocationType(int locationType) { type = locationType; return this; }
    public int getMyLocationType() { return type; }
}
