/*
 * Sets up the AMap my-location layer for an activity. The constructor styles the location marker
 * and registers the change listener, enableLocation turns the layer on, and
 * requestLocationPermission asks for fine location. The direct request reports its result to the
 * activity under request code 100, and the hint dialog gets the same code in its arguments.
 */
package app.map;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MyLocationStyle;
import com.jallelin.xqmap.R;

import j.o.c.g_2;

public final class LocationController {
    public final AppCompatActivity activity;
    public final AMap map;
    public final AMap.OnMyLocationChangeListener locationListener;

    public MyLocationStyle locationStyle;
    public final BitmapDescriptor locationIcon;

    public final void requestLocationPermission() {
        // Android returns true here when the user has denied the permission before and has not
        // chosen to stop being asked.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Show an explanation to the user *asynchronously* -- don't block
            // this thread waiting for the user's response! After the user
            // sees the explanation, try again to request the permission.
            HintDialogFragment hintDialogFragment = new HintDialogFragment();
            Bundle bundle = new Bundle();
            // The dialog gets string resource ids rather than text, plus request code 100.
            bundle.putInt("title", R.string.location_description_title);
            bundle.putInt("message", R.string.location_description_why_we_need_the_permission);
            bundle.putInt("request_code", 100);
            hintDialogFragment.setArguments(bundle);
            hintDialogFragment.show(activity.getSupportFragmentManager(), HintDialogFragment.class.getClass().getSimpleName());
        } else {
            // No explanation needed, we can request the permission.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
        }
    }

    public final void enableLocation() {
        map.setMyLocationEnabled(true);
        // Reuses the style built in the constructor, so the custom icon and transparent colours
        // still apply when the location type is set.
        map.setMyLocationStyle(locationStyle.myLocationType(6));
    }

    public LocationController(AppCompatActivity activity, AMap aMap, AMap.OnMyLocationChangeListener onMyLocationChangeListener) {
        // Only aMap is checked; activity and the listener are stored as given.
        if (aMap == null) {
            g_2.f("aMap");
            throw null;
        }

        this.activity = activity;
        this.map = aMap;
        this.locationListener = onMyLocationChangeListener;

        this.locationStyle = new MyLocationStyle();
        this.locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_my_position);
        // A transparent stroke and fill hide the accuracy circle, leaving only the custom icon.
        locationStyle.strokeColor(Color.TRANSPARENT);
        locationStyle.radiusFillColor(Color.TRANSPARENT);
		locationStyle.myLocationIcon(locationIcon);
        locationStyle.showMyLocation(true); // 显示定位层并可触发定位
        // The style is applied here once; enableLocation applies it again with a location type
        // set.
        map.setMyLocationStyle(locationStyle);
        // The listener receives the new position each time the location layer reports a change.
        map.setOnMyLocationChangeListener(locationListener);
    }

}
