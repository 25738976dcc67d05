/*
 * Routes taps from the map screen's buttons to MapActivity. Each instance pairs an action code
 * with the object it acts on, and onClick casts that object to MapActivity and runs the branch for
 * the code. MapActivity.onCreate builds one handler per button, so a button's code stays fixed for
 * the life of the activity. Most branches call the activity's own methods. The filter branches
 * read and commit the two option adapters directly, and the location branch flips the activity's
 * locationFollowing flag.
 */
package com.jallelin.xqmap.ui.map;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.amap.api.maps.AMap;
import com.jallelin.xqmap.R;

import app.map.LocationController;
import app.search.FilterOptionAdapter;
import app.search.OptionAdapter;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Selects the branch in onClick. MapActivity uses the codes 0 to 10, and the constructor does
     * not check the value.
     */
    public final int action;
    /**
     * Typed as Object, but every branch casts it to MapActivity, so any other object fails with a
     * ClassCastException on the first tap.
     */
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // After a failed fetch of the area lists the tap fetches them again.
                if (((MapActivity) target).loadedStep < 2) {
                    ((MapActivity) target).loadAreaLists();
                    return;
                }
                // Once both area lists are loaded, the tap reloads markers for the current tab.
                // refreshMarkers still does nothing until the map has loaded.
                MapActivity.refreshMarkers((MapActivity) target);
                return;
            case 1:
                MapActivity.clearSelectedPoi((MapActivity) target);
                return;
            case 2:
            {
                MapActivity activity = (MapActivity) target;
                // While following, a tap turns the location layer off. Otherwise location starts
                // right away if permission is held, or is requested
                // first.
                if (activity.locationFollowing) {
                    // With the flag cleared, the next location fix after location is turned back
                    // on again swaps the icon and may recentre the camera in onMyLocationChange.
                    activity.locationFollowing = false;
                    AMap aMap = activity.aMap;
                    aMap.setMyLocationEnabled(false);
                    ((ImageView) ((MapActivity) target).findCachedView(R.id.locate_iv)).setImageResource(R.drawable.locate);
                } else {
                    // The permission check uses the activity held by the location controller as
                    // its context.
                    boolean granted = ContextCompat.checkSelfPermission(activity.getLocationPermissionHelper().activity,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

                    LocationController controller = ((MapActivity) target).getLocationPermissionHelper();
                    if (granted) {
                        controller.enableLocation();
                    } else {
                        controller.requestLocationPermission();
                    }
                }
                return;
            }
            case 3:
                ((MapActivity) target).finish();
                return;
            case 4:
                MapActivity.toggleOptions((MapActivity) target);
                return;
            case 5:
                MapActivity.hideOptions((MapActivity) target);
                return;
            case 6:
                MapActivity.showOptions((MapActivity) target);
                return;
            case 7:
            {
                // Retry loading the sub-districts of the pending (or current) district.
                MapActivity activity = (MapActivity) target;
                FilterOptionAdapter adapter = activity.adOptionAdapter;
                // Example: with pendingIndex -1 the confirmed defaultIndex is used, and with
                // pendingIndex 2 index 2 is used. The bounds check then skips the load when the
                // index is past the end, for instance index 2 in a list of two items.
                int index = adapter.defaultIndex;
                int selected = adapter.pendingIndex;
                if (selected >= 0) {
                    index = selected;
                }

                adapter = activity.adOptionAdapter;
                if (index < adapter.items.size()) {
                    adapter = activity.adOptionAdapter;
                    // The district id comes from getVersion. loadXqOptions trims the sub-district
                    // list and stops when the id is 0 or below.
                    int districtId = adapter.items.get(index).getVersion();
                    activity.loadXqOptions(districtId);
                }
                return;
            }
            case 8:
            {
                MapActivity activity = (MapActivity) target;
                FilterOptionAdapter adAdapter = activity.adOptionAdapter;
                // Reset only moves both lists back to their first entries. The panel stays open
                // and the markers are not refreshed.
                adAdapter.selectFirst();
                OptionAdapter xqAdapter = activity.xqOptionAdapter;
                xqAdapter.selectFirst();
                return;
            }
            case 9:
            {
                MapActivity activity = (MapActivity) target;
                OptionAdapter xqAdapter = activity.xqOptionAdapter;
                // The commits come first because updateSelectionText then reads the adapters'
                // committedIndex and defaultIndex to build the label.
                xqAdapter.commitSelection();
                FilterOptionAdapter adAdapter = activity.adOptionAdapter;
                adAdapter.confirmSelection();
                activity.updateSelectionText(true);
                ConstraintLayout optionsLayout = (ConstraintLayout) activity.findCachedView(R.id.options_layout);
                // The panel is hidden directly rather than through hideOptions, which would clear
                // both adapters' selections and reload the sub-districts.
                optionsLayout.setVisibility(View.GONE);
                activity.refreshMarkers();
                return;
            }
            // A tap on the selection text behaves like the filter icon in action 4.
            case 10:
                MapActivity.toggleOptions((MapActivity) target);
                return;
            default:
                // Throwing null raises a NullPointerException, so any code without a case ends the
                // tap with that exception.
                throw null;
        }
    }

    /**
     * Stores the pair without checks, so a bad code or target only shows up when the view is
     * tapped.
     */
    public ClickHandler(int action, Object target) {
        this.action = action;
        this.target = target;
    }
}
