/*
 * Shows a school's sites and nearby communities as labelled bubble markers on an AMap map, paired
 * with a horizontal snapping list of the same entries. onCreate reads the ids from the intent and
 * sets up the map and the list. loadDetail then fills markerList, pointList, schoolSites and
 * communities in one shared index order and selects the entry the intent asked for. A marker tap,
 * a list snap and the initial load all select through selectMarker, and selectedPosition is the
 * state they share. The locate button appends the device position after the indexed points, and
 * trimPointList removes it again.
 */
package com.jallelin.xqmap.ui.map

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.jallelin.xqmap.R
import com.jallelin.xqmap.ui.detail.CommunityDetailActivity
import app.net.ViewIds
import app.map.HintDialogFragment
import app.map.LocationController
import app.mapdata.db.User
import app.model.table.Event
import app.model.table.Item
import app.model.table.Profile
import app.callback2.SchoolDetailListener
import app.community.PoiAdapter
import app.community.PoiListener
import app.community.SnapPositionListener
import app.community.SnapScrollListener
import xq.app.core.util.DisplayUtil
import app.patch.DexInjector

/**
 * 周边信息
 */
class SurroundingActivity : AppCompatActivity(), AMap.OnMapClickListener, AMap.OnMarkerClickListener,
        PoiListener, AMap.OnMyLocationChangeListener, AMap.OnCameraChangeListener,
        HintDialogFragment.DialogFragmentCallback {
    /**
     * Created lazily on the first lookup and keyed by view id.
     */
    var viewCache: MutableMap<Int, View>? = null

    /**
     * Creates the cache on first call, then calls findViewById once per id and reuses the stored
     * view afterwards.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = mutableMapOf()
        }
        return viewCache?.getOrPut(id, { findViewById(id) })
    }

    lateinit var aMap: AMap
    lateinit var uiSettings: UiSettings
    lateinit var locationPermissionHelper: LocationController

    /**
     * One marker per indexed entry of pointList, in the same order; each marker's object is later
     * set to its index so a tap can find its entry.
     */
    val markerList = mutableListOf<Marker>()
    /**
     * Index shared by markerList, pointList and the list of the highlighted entry; it stays 0, the
     * first entry, unless loading or a tap changes it.
     */
    var selectedPosition = 0
    /**
     * Ids from the launching intent; -1 means the extra was absent.
     */
    var schoolId = -1
    var schoolSiteId = -1
    var communityId = -1
    val schoolSites = mutableListOf<Event>()
    val communities = mutableListOf<Item>()
    /**
     * Marker positions in index order, followed by the device position while locating.
     */
    val pointList = mutableListOf<LatLng>()
    lateinit var poiListAdapter: PoiAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_surrounding)

        // The three extras default to -1; only school_id is required, the other two only pick the
        // initial selection.
        schoolId = intent.getIntExtra("school_id", -1)
        schoolSiteId = intent.getIntExtra("school_site_id", -1)
        communityId = intent.getIntExtra("community_id", -1)
        // Without a positive school id there is nothing to load, so a toast is shown and the
        // activity closes before the map is touched.
        if (schoolId <= 0) {
            Toast.makeText(this, R.string.school_not_found, Toast.LENGTH_LONG).show()
            finish()
            return
        }

        (findViewCached(ViewIds.map_view) as MapView).onCreate(savedInstanceState)
        // The MapView must get onCreate before its map is read; the lifecycle overrides below
        // forward pause, resume, save and destroy to it the same way.
        aMap = (findViewCached(ViewIds.map_view) as MapView).map

        // Zoom buttons, the built-in locate button, rotation and tilt are turned off; the screen
        // uses its own locate button.
        uiSettings = aMap.uiSettings
        uiSettings.isZoomControlsEnabled = false
        uiSettings.isScaleControlsEnabled = true
        uiSettings.isMyLocationButtonEnabled = false
        uiSettings.isRotateGesturesEnabled = false
        uiSettings.isTiltGesturesEnabled = false

        // Map taps hide the list, marker taps select, and the camera callbacks below are left
        // empty.
        aMap.setOnMapClickListener(this)
        aMap.setOnMarkerClickListener(this)
        aMap.setOnCameraChangeListener(this)

        (findViewCached(ViewIds.back_iv) as ImageView).setOnClickListener(ViewClickListener(0, this))

        // Created before the locate button gets its listener, which reads this helper on every
        // click.
        locationPermissionHelper = LocationController(this, aMap, this)
        (findViewCached(ViewIds.locate_iv) as ImageView).setOnClickListener(ViewClickListener(1, this))

        // The adapter reports close and item clicks back to this activity through PoiListener.
        poiListAdapter = PoiAdapter(this).apply {
            listener = this@SurroundingActivity
        }

        (findViewCached(ViewIds.poi_list) as RecyclerView).apply {
            // PagerSnapHelper lets one card rest at a time; SnapScrollListener reports each
            // snapped position to snapPositionListener, which selects the marker with the same
            // index.
            layoutManager = LinearLayoutManager(this@SurroundingActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = poiListAdapter
            val snapHelper = PagerSnapHelper()
            snapHelper.attachToRecyclerView(this)
            addOnScrollListener(SnapScrollListener(snapHelper, snapPositionListener))
        }

        // Runs last because its callback writes into the map, the adapter and the list, which must
        // all exist by then.
        loadDetail()
    }

    /**
     * A property, so it exists before onCreate hands it to SnapScrollListener; snapped positions
     * go through the companion helper to selectMarker.
     */
    val snapPositionListener = object : SnapPositionListener {
        override fun onSnapPositionChanged(position: Int) {
            onPoiClickStatic(this@SurroundingActivity, position)
        }
    }

    /**
     * Set when the detail arrives; updateMarkerIcon reads its slug for the school slot.
     */
    lateinit var schoolDetail: Profile
    /**
     * Markers, pointList and list items share one index: site slots first (or a single slot for
     * the school itself when it has no sites but has coordinates, shown as the list's header),
     * then communities.
     */
    private fun loadDetail() {
        // The success callback clears pointList and the map's markers before adding new ones.
        DexInjector.loadSchoolDetail(schoolId, object : SchoolDetailListener.EmptyListener() {
            override fun onSuccess(detail: Profile) {
                schoolDetail = detail
                (findViewCached(ViewIds.title_tv) as TextView).text = getString(R.string.sw_surroundings, detail.slug)
                pointList.clear()
                aMap.clear()

                // school sites
                val total = detail.total
                // Each site with a non-negative latitude gets a marker and a slot; when the
                // intent's site id equals the site's position, that slot becomes the selection.
                if (total > 0) {
                    for (i in 0 until total) {
                        val it = detail.getEventAt(i)
                        // latitude and longitude are read straight from the flat buffer, 0 when absent
                        val latOffset = it.__offset(14)
                        val lngOffset = it.__offset(12)
                        val latLng = LatLng(
                                if (latOffset != 0) it.bb.getFloat(latOffset + it.bb_pos).toDouble() else 0.0,
                                if (lngOffset != 0) it.bb.getFloat(lngOffset + it.bb_pos).toDouble() else 0.0)
                        // A negative latitude skips the site, so it gets no slot in any of the
                        // index-aligned lists; a latitude of exactly 0 is kept.
                        if (latLng.latitude < 0) continue

                        pointList.add(latLng)
                        aMap.addMarker(MarkerOptions().apply {
                            position(latLng)
                            icon(createBubbleIcon(false, it.kindName))
                        }).run { markerList.add(this) }
                        schoolSites.add(it)

                        // schoolSites.size - 1 is the slot just appended.
                        if (schoolSiteId == it.position) {
                            selectedPosition = schoolSites.size - 1
                        }
                    }
                } else {
                    // With no sites, the school itself takes slot 0 if its latitude is strictly
                    // positive; it is also stored as the adapter's community, which later code
                    // counts as one site slot.
                    val latOffset = detail.__offset(42)
                    val lngOffset = detail.__offset(40)
                    LatLng(
                            if (latOffset != 0) detail.bb.getFloat(latOffset + detail.bb_pos).toDouble() else 0.0,
                            if (lngOffset != 0) detail.bb.getFloat(lngOffset + detail.bb_pos).toDouble() else 0.0)
                            .takeIf { it.latitude > 0 }
                            ?.let {latLng ->
                                pointList.add(latLng)
                                aMap.addMarker(MarkerOptions().apply {
                                    position(latLng)
                                    icon(createBubbleIcon(false, detail.slug))
                                }).run { markerList.add(this) }

                                // Slot 0 is preselected unless a community id was passed, in which
                                // case the community loop may choose instead.
                                if (communityId < 0) {
                                    selectedPosition = 0
                                }

                                poiListAdapter.let {
                                    it.community = detail
                                    it.notifyDataSetChanged()
                                }
                            }
                }

                // Number of community records, 0 when the field is absent.
                val recordOffset = detail.__offset(62)
                val realSize = if (recordOffset != 0) detail.__vector_len(recordOffset) else 0
                // users who are not signed in see at most 10 communities
                val countTo = if (User.companion.isTrialActive() || realSize <= 10) {
                    realSize
                } else {
                    10
                }

                // With 25 records and no active trial only records 0 to 9 are read; those with a
                // negative latitude are skipped, so fewer than 10 markers may appear.
                for (i in 0 until countTo) {
                    val it = detail.getRecordAt(i)
                    val latLng = LatLng(it.latitude.toDouble(), it.longitude.toDouble())
                    if (latLng.latitude < 0) continue

                    pointList.add(latLng)
                    aMap.addMarker(MarkerOptions().apply {
                        position(latLng)
                        icon(createBubbleIcon(false, it.name))
                    }).run { markerList.add(this) }
                    communities.add(it)

                    // Community slots follow the site slots; with 3 sites, the second community
                    // kept lands at 3 + 2 - 1 = 4.
                    if (communityId == it.id) {
                        val iSiteSize = if (schoolSites.isNotEmpty()) schoolSites.size
                                else if (poiListAdapter.community != null) 1 else 0
                        selectedPosition = iSiteSize + communities.size - 1
                    }
                }

                // With no site, school or community on the map there is nothing to show or select.
                if (pointList.isEmpty()) return
                // Frames all points around the selected one, then tags each marker with its index
                // for onMarkerClick.
                zoomToPoints(pointList)
                for ((idx, marker) in markerList.withIndex()) {
                    marker.`object` = idx
                }

                // Sites and communities go to the adapter as separate lists; the list is then
                // scrolled to selectedPosition and the same marker is highlighted, which also pans
                // the camera to it.
                poiListAdapter.pois = schoolSites
                poiListAdapter.notifyDataSetChanged()

                poiListAdapter.houses = communities
                poiListAdapter.notifyDataSetChanged()

                (findViewCached(ViewIds.poi_list) as RecyclerView).scrollToPosition(selectedPosition)
                selectMarker(selectedPosition)
            }
        })
    }

    /**
     * True while the device location is shown; only the first fix after enabling reframes the
     * camera and swaps the button icon.
     */
    var locating = false
    /**
     * Each fix first drops the previous device point and then appends the new one after the
     * indexed entries.
     */
    override fun onMyLocationChange(location: Location) {
        trimPointList()
        pointList.add(LatLng(location.latitude, location.longitude))
        if (!locating) {
            zoomToPoints(pointList)
            (findViewCached(ViewIds.locate_iv) as ImageView).setImageResource(R.drawable.locate_close)
        }
        locating = true
    }

    /**
     * Counts site slots by the same rule as loadDetail (all sites, one slot for a placed school,
     * or none); anything beyond sites plus communities is treated as device position.
     */
    fun trimPointList() {
        val iSiteSize = if (schoolSites.isNotEmpty()) schoolSites.size
                else if (poiListAdapter.community != null) 1 else 0
        if (pointList.size > iSiteSize + communities.size) {
            for (i in iSiteSize + communities.size until pointList.size) {
                pointList.removeAt(i)
            }
        }
    }

    /**
     * Padding is one sixth of the real screen width, e.g. 1080 px gives 180 px. The width is
     * measured once and kept in DisplayUtil.
     */
    fun zoomToPoints(pointList: List<LatLng>) {
        // The width is measured only while DisplayUtil still holds 0.
        if (DisplayUtil.screenWidth == 0) {
            val screenMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getRealMetrics(screenMetrics)
            DisplayUtil.screenWidth = screenMetrics.widthPixels
        }

        zoomToPoints(pointList, (DisplayUtil.screenWidth * 0.16667f).toInt())
    }

    private fun zoomToPoints(pointList: List<LatLng>, padding: Int) {
        // Each point p is also mirrored to 2m - p around the selected point m; with m at latitude
        // 30 and a point at 31, latitude 29 is included too, so the bounds centre lands on m.
        val mainPoi = pointList[selectedPosition]
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(LatLngBounds.builder().apply {
            // each point is mirrored around the selected one so that it stays in the centre
            pointList.forEach {
                include(it)
                include(LatLng(mainPoi.latitude * 2 - it.latitude, mainPoi.longitude * 2 - it.longitude))
            }
        }.build(), padding))
    }

    /**
     * Renders an unattached TextView into the marker bitmap: white 15 sp single-line text, cut
     * with an ellipsis at the end, on a cached bubble drawable; null text shows as two dashes.
     */
    fun createBubbleIcon(isSelected: Boolean, text: String?): BitmapDescriptor {
        val cb = TextView(this)
        cb.text = text ?: "--"
        cb.isSingleLine = true
        cb.ellipsize = TextUtils.TruncateAt.END
        cb.gravity = Gravity.CENTER
        cb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        cb.background = if (isSelected) {
            drawableCache.getOrPut(2, { getDrawable(R.drawable.bubble_selected) })
        } else {
            drawableCache.getOrPut(1, { getDrawable(R.drawable.bubble_normal) })
        }
        cb.setTextColor(Color.WHITE)

        // The width cap is 400 dp when selected and 150 dp otherwise, rounded to pixels; at
        // density 3, 150 dp gives 450 px.
        val maxWidth = if (isSelected) 400 else 150
        cb.maxWidth = (maxWidth.toFloat() * resources.displayMetrics.density + 0.5f).toInt()

        return BitmapDescriptorFactory.fromView(cb)
    }

    /**
     * Keys 1 and 2 hold the normal and the selected bubble, so each drawable is loaded once and
     * reused by every icon.
     */
    val drawableCache = mutableMapOf<Int, Drawable>()

    /**
     * Marker 点击
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        (findViewCached(ViewIds.poi_list) as RecyclerView).visibility = View.VISIBLE

        // The list is shown for any marker, but only markers tagged with an index change the
        // selection; returning true consumes the tap either way.
        marker.`object`.let {
            if (it is Int) {
                selectMarker(it)
                (findViewCached(ViewIds.poi_list) as RecyclerView).scrollToPosition(it)
            }
        }
        return true
    }

    /**
     * Resets the old selection's icon before highlighting the new one, then updates
     * selectedPosition and pans the camera without changing zoom. Both indexes must lie inside
     * markerList, which stays empty until loading succeeds.
     */
    fun selectMarker(next: Int) {
        val lastMarker = markerList[selectedPosition]
        val selectedMarker = markerList[next]
        updateMarkerIcon(lastMarker, selectedPosition, false)
        updateMarkerIcon(selectedMarker, next, true)
        selectedPosition = next
        aMap.animateCamera(CameraUpdateFactory.newLatLng(pointList[selectedPosition]))
    }

    /**
     * The slot count decides whether idx names a site, the school or a community; a community idx
     * maps to communities[idx - iSiteSize], so with 2 sites idx 3 gives the second community.
     */
    fun updateMarkerIcon(marker: Marker, idx: Int, isSelected: Boolean) {
        val iSiteSize = if (schoolSites.isNotEmpty()) schoolSites.size
                else if (poiListAdapter.community != null) 1 else 0

        // With no sites, slot 0 holds the school, when it has a marker, and shows its slug. Indices
        // outside both ranges keep their icon and only change z-index.
        if (idx in 0 until iSiteSize) {
            val display = if (schoolSites.size > 0) {
                schoolSites[idx].kindName
            } else {
                schoolDetail.slug
            }

            marker.setIcon(createBubbleIcon(isSelected, display))
        } else if (idx >= iSiteSize && idx < communities.size + iSiteSize) {
            val display = communities[idx - iSiteSize].name
            marker.setIcon(createBubbleIcon(isSelected, display))
        }

        // The selected marker is drawn above the others.
        marker.setZIndex(if (isSelected) 1f else 0f)
    }

    override fun onMapClick(latLng: LatLng?) {
        hidePoiList()
    }

    fun hidePoiList() {
        (findViewCached(ViewIds.poi_list) as RecyclerView).visibility = View.GONE

        // Only the icon is reset; selectedPosition is kept so the next selection starts from it.
        // Before the detail has loaded there is no marker to reset.
        markerList.getOrNull(selectedPosition)?.let {
            updateMarkerIcon(it, selectedPosition, false)
        }
    }

    // Recyclerview poi click
    override fun onCloseClick() {
        hidePoiList()
    }

    /**
     * Taps on site cards are ignored on this screen.
     */
    override fun onEventClick(sch: Event) {
    }

    /**
     * Opens the community's detail screen with its id, its name as title and current_item 1.
     */
    override fun onItemClick(house: Item) {
        startActivity(Intent(this, CommunityDetailActivity::class.java)
                .putExtra("community_id", house.id)
                .putExtra("title", house.name)
                .putExtra("current_item", 1))
    }

    override fun onCameraChange(position: CameraPosition?) {
    }

    override fun onCameraChangeFinish(position: CameraPosition?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        (findViewCached(ViewIds.map_view) as MapView).onDestroy()
    }

    override fun onPause() {
        super.onPause()
        (findViewCached(ViewIds.map_view) as MapView).onPause()
    }

    override fun onResume() {
        super.onResume()
        (findViewCached(ViewIds.map_view) as MapView).onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        (findViewCached(ViewIds.map_view) as MapView).onSaveInstanceState(outState)
    }

    /**
     * Only request code 100 is handled here: location is enabled when the first result is a grant;
     * other codes go to the default handler.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            100 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationPermissionHelper.enableLocation()
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    // HintDialogFragment callback
    override fun onConfirm(type: Int) {
    }

    /**
     * Dialog type 100 maps to fine location. If Android says a rationale should be shown, the
     * permission is requested again with the type as request code; otherwise the app's details
     * page in system settings is opened.
     */
    override fun onCancel(type: Int) {
        val perm = when (type) {
            100 -> Manifest.permission.ACCESS_FINE_LOCATION
            else -> ""
        }
        // Unknown types give an empty name and do nothing.
        if (perm.isNotEmpty()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                ActivityCompat.requestPermissions(this, arrayOf(perm), type)
            } else {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.parse("package:$packageName")
                intent.data = uri
                startActivity(intent)
            }
        }
    }

    companion object {
        /**
         * Used by the snap listener to select the marker at list position i.
         */
        fun onPoiClickStatic(activity: SurroundingActivity, i: Int) {
            activity.selectMarker(i)
        }
    }
}
