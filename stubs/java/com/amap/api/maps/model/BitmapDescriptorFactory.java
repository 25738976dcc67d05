package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewTreeObserver;

/** Stand-in for the AMap 3D map SDK's BitmapDescriptorFactory. */
public final class BitmapDescriptorFactory {
    /** Set by the first MapView, as the SDK keeps its own context. */
    public static Context context;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(BitmapFactory.decodeResource(context.getResources(), resId));
    }

    /**
     * Draws the view at its own measured size, as a window would: its pre-draw pass first (a
     * one-line TextView scrolls its text into view there), then at its scroll offset.
     */
    public static BitmapDescriptor fromView(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()),
                Bitmap.Config.ARGB_8888);
        if (view instanceof ViewTreeObserver.OnPreDrawListener) {
            ((ViewTreeObserver.OnPreDrawListener) view).onPreDraw();
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return new BitmapDescriptor(bitmap);
    }
}
