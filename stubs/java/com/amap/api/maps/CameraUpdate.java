package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** Stand-in for the AMap 3D map SDK's CameraUpdate: turns a camera and view size into the next camera. */
public final class CameraUpdate {
    interface Move {
        CameraPosition apply(CameraPosition camera, int width, int height);
    }

    private final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }

    CameraPosition apply(CameraPosition camera, int width, int height) {
        return move.apply(camera, width, height);
    }
}
