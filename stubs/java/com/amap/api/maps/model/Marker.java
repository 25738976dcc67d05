package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;

/** Stand-in for the AMap 3D map SDK's Marker: kept in its map's marker list until removed. */
public final class Marker {
    private final java.util.List<Marker> owner;
    private final LatLng position;
    public final float anchorU, anchorV;
    public volatile BitmapDescriptor icon;
    public volatile float zIndex;
    private volatile Object object;
    private volatile boolean removed;
    private Animation animation;
    private Animation.AnimationListener animationListener;

    /** Made by AMap.addMarker, which passes its marker list. */
    public Marker(java.util.List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.position;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
    }

    public LatLng getPosition() { return position; }
    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; }
    public Object getObject() { return object; }
    public void setObject(Object object) { this.object = object; }
    public boolean isRemoved() { return removed; }

    public void remove() {
        removed = true;
        owner.remove(this);
    }

    public void setAnimation(Animation animation) { this.animation = animation; }
    public void setAnimationListener(Animation.AnimationListener listener) { animationListener = listener; }

    /** Runs the set animation; its listener hears its start and, after its duration, its end. */
    public boolean startAnimation() {
        Animation running = animation;
        if (running == null) return false;
        running.start(animationListener);
        return true;
    }
}
