package com.amap.api.maps.model.animation;

/** Stand-in for the AMap 3D map SDK's AlphaAnimation: fades a marker from one alpha to another. */
public class AlphaAnimation extends Animation {
    public final float fromAlpha, toAlpha;

    public AlphaAnimation(float fromAlpha, float toAlpha) {
        this.fromAlpha = fromAlpha;
        this.toAlpha = toAlpha;
    }
}
