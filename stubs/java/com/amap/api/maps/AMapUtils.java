package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.LatLng;

/** Stand-in for the AMap 3D map SDK's AMapUtils. */
public final class AMapUtils {
    private AMapUtils() {
    }

    /** Metres between two points on the WGS84 ellipsoid. */
    public static float calculateLineDistance(LatLng a, LatLng b) {
        float[] result = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, result);
        return result[0];
    }
}
