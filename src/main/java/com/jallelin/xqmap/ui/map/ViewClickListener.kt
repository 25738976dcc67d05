/*
 * Handles two SurroundingActivity buttons, chosen by kind: 0 closes the screen and 1 toggles
 * showing the device location. Turning location off drops the device point from pointList,
 * reframes the remaining entries and restores the plain locate icon. Turning it on enables
 * location when fine location is already granted and otherwise asks for it through the activity's
 * LocationController.
 */
package com.jallelin.xqmap.ui.map

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.jallelin.xqmap.R
import app.net.ViewIds

class ViewClickListener(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> (target as SurroundingActivity).finish()
            1 -> {
                with(target as SurroundingActivity) {
                    if (locating) {
                        locating = false
                        aMap.isMyLocationEnabled = false

                        trimPointList()
                        zoomToPoints(pointList)

                        (findViewCached(ViewIds.locate_iv) as ImageView).setImageResource(R.drawable.locate)
                    } else {
                        val hasPerm = ContextCompat.checkSelfPermission(locationPermissionHelper.activity,
                            Manifest.permission.ACCESS_FINE_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED
                        if (hasPerm) {
                            locationPermissionHelper.enableLocation()
                        } else {
                            locationPermissionHelper.requestLocationPermission()
                        }
                    }
                }
            }
            else -> throw NullPointerException()
        }
    }
}
