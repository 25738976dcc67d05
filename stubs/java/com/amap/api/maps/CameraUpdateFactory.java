package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/** Stand-in for the AMap 3D map SDK's CameraUpdateFactory. Zoom stays within 3 to 20. */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(latLng, c.zoom, c.tilt, c.bearing));
    }

    /** Centres the bounds and takes the largest zoom that fits them inside the padded view. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((c, w, h) -> {
            double[] sw = Projection.project(bounds.southwest, 256), ne = Projection.project(bounds.northeast, 256);
            double dx = Math.abs(ne[0] - sw[0]), dy = Math.abs(sw[1] - ne[1]);
            double scale = Math.min(Math.max(1, w - 2 * padding) / dx, Math.max(1, h - 2 * padding) / dy);
            float zoom = (float) Math.max(3, Math.min(20, Math.log(scale) / Math.log(2)));
            LatLng center = Projection.unproject((sw[0] + ne[0]) / 2, (sw[1] + ne[1]) / 2, 256);
            return new CameraPosition(center, zoom, c.tilt, c.bearing);
        });
    }
}
