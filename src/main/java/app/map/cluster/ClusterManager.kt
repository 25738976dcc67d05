/*
 * Groups map items into clusters for the visible AMap region and draws one marker per group,
 * splitting the work across two background threads. When the camera stops, a pass on the calculate
 * thread reads the visible items from the quad tree. It groups them by a ground distance derived
 * from a 100 dp radius, then posts messages to the marker thread, which fades old markers out and
 * new ones in. The clusters list is shared by these passes and is replaced at the end of each one.
 * Items reach the tree through buildClusterTree, and clusterRender must be assigned before any
 * icon is built.
 */
package app.map.cluster

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.LruCache
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import app.map.cluster.quad.QuadTree
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.animation.AlphaAnimation
import com.amap.api.maps.model.animation.Animation

class ClusterManager(private val aMap: AMap, private val context: Context) :
    AMap.OnCameraChangeListener, AMap.OnMarkerClickListener {

    /**
     * Current groups with their markers. Each full pass on the calculate thread replaces its
     * contents, and findSingleCluster searches it.
     */
    private val clusters = mutableListOf<ClusterGroup>()
    /**
     * Supplies the background drawable for a given group size and selection state. It is lateinit,
     * so reading it in createIcon fails if it was never assigned.
     */
    lateinit var clusterRender: ClusterIconProvider
    @JvmField var clusterClickListener: ClusterClickListener? = null
    /**
     * Set true when a camera move finishes and false when a pass starts. A running pass that sees
     * it true again returns early, leaving the work to the newer pass.
     */
    private var cameraMoving: Boolean = false
    /**
     * Icons for multi-item groups are keyed by item count, so every group of, say, 12 shares one
     * bitmap. Up to 80 different counts are kept.
     */
    @JvmField val iconCache = LruCache<Int, BitmapDescriptor>(80)
    private var clusterTree: QuadTree? = null

    /**
     * This value is handled only by ClusterHandler. addClusterMessage reuses the value 1 but goes
     * to MarkerHandler, so the two never meet in one handler.
     */
    private val addItemMessage = 1
    @JvmField val addMarkerThread = HandlerThread("addMarker")
    @JvmField val calculateThread = HandlerThread("calculateCluster")
    @JvmField val markerHandler: Handler
    @JvmField val signClusterHandler: Handler
    @JvmField var destroyed = false

    private val addClusterMessage = 1
    private val updateIconMessage = 2
    private val fadeOutMessage = 3

    private val fadeInAnimation = AlphaAnimation(0f, 1f)
    /**
     * A radius of 100 dp converted to pixels with rounding added. At density 2 this is 200.5.
     */
    private val clusterRadiusPx = context.resources.displayMetrics.density * 100 + 0.5f
    private var scalePerPixel = aMap.scalePerPixel
    /**
     * Ground distance the radius covers at the current zoom. With scalePerPixel 5 and a 200.5 px
     * radius, items within 1002.5 metres join a group.
     */
    private var clusterDistance = scalePerPixel.toDouble() * clusterRadiusPx

    init {
        aMap.setOnCameraChangeListener(this)
        aMap.setOnMarkerClickListener(this)

        // Each thread is started before its looper is read, since a HandlerThread has a looper
        // only once it runs.
        addMarkerThread.start()
        calculateThread.start()
        markerHandler = MarkerHandler(addMarkerThread.looper)
        signClusterHandler = ClusterHandler(calculateThread.looper)
    }

    /**
     * Groups that already carry a marker are skipped. This is how a marker reused from the
     * previous pass avoids a second fade-in.
     */
    private fun addMarker(cluster: ClusterGroup) {
        if (cluster.marker == null) {
            val latLng = cluster.position
            val markerOptions = MarkerOptions()
            markerOptions.anchor(0.5f, 0.5f).icon(createIcon(cluster)).position(latLng)
            val marker = aMap.addMarker(markerOptions)
            marker.setAnimation(fadeInAnimation)
            marker.setObject(cluster)
            marker.startAnimation()
            cluster.marker = marker
        }
    }

    /**
     * A group of two or more shows its count over the size icon, and that icon comes from
     * iconCache. A single item shows its title, or "--" when getItem(0) gives null. That icon is
     * rebuilt on every call because title and selection can change.
     */
    fun createIcon(cluster: ClusterGroup): BitmapDescriptor {
        val num = cluster.size
        if (num > 1) {
            var bitmap = iconCache[num]
            if (bitmap == null) {
                val tv = TextView(context)
                tv.text = num.toString()
                tv.gravity = Gravity.CENTER
                tv.setTextColor(Color.WHITE)
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                tv.background = clusterRender.getIcon(num, false)
                bitmap = BitmapDescriptorFactory.fromView(tv)
                iconCache.put(num, bitmap)
            }
            return bitmap
        } else {
            val clusterItem = cluster.getItem(0)
            val tv = TextView(context)
            val name = clusterItem?.title ?: "--"
            tv.text = name
            tv.isSingleLine = true
            tv.ellipsize = TextUtils.TruncateAt.END
            tv.gravity = Gravity.CENTER
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)

            val selected = clusterItem?.selected ?: false
            tv.background = clusterRender.getIcon(num, selected)
            tv.setTextColor(Color.WHITE)
            val maxShowWidth = 150f
            val zoomWidth = 400f
            // Selected items get a wider cap. At density 2 the limit is 800 px when selected and
            // 300 px otherwise.
            tv.maxWidth = (((if (selected) zoomWidth else maxShowWidth)
                    * context.resources.displayMetrics.density) + 0.5f).toInt()
            return BitmapDescriptorFactory.fromView(tv)
        }
    }

    /**
     * Scans in list order and returns the first group whose centre lies within clusterDistance. At
     * zoom 19 or above it always returns null, so every item then stands alone.
     */
    private fun findNearbyCluster(
        latLng: LatLng,
        tmpClusters: MutableList<ClusterGroup>
    ): ClusterGroup? {
        for (cluster in tmpClusters) {
            val clusterPosition = cluster.position
            val distance = AMapUtils.calculateLineDistance(latLng, clusterPosition).toDouble()

            // 如果距离小于设置的像素值
            if (distance < clusterDistance && aMap.cameraPosition.zoom < 19) {
                return cluster
            }
        }
        return null
    }

    /**
     * The bounds are grown to cover every item before the tree is built, and then every item is
     * inserted. A later call replaces the whole tree, and while the tree is null a pass finds no
     * items.
     */
    fun buildClusterTree(clusterItems: List<ClusterItem>) {
        val builder = LatLngBounds.builder()
        for (clusterItem in clusterItems) {
            builder.include(clusterItem.position)
        }
        val bounds = builder.build()
        clusterTree = if (bounds != null) {
            QuadTree(bounds).apply {
                for (clusterItem in clusterItems) {
                    add(clusterItem)
                }
            }
        } else {
            null
        }
    }

    override fun onCameraChange(cameraPosition: CameraPosition) {

    }

    /**
     * Recomputes the merge distance for the new zoom. Queued passes are removed before one is
     * sent, so only one recalculation for the latest camera position stays pending.
     */
    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
        scalePerPixel = aMap.scalePerPixel
        clusterDistance = scalePerPixel.toDouble() * clusterRadiusPx

        cameraMoving = true
        signClusterHandler.removeMessages(0)
        signClusterHandler.sendEmptyMessage(0)
    }

    /**
     * The click is consumed only when the marker's object is a group and a listener is set.
     * Otherwise false lets the map handle it as usual.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        val `object` = marker.`object`
        if (`object` is ClusterGroup) {
            if (clusterClickListener != null) {
                clusterClickListener!!.onClusterClick(marker, `object`)
                return true
            }
        }
        return false
    }

    /**
     * Matches by item equality, and only among single-item groups, so an item that was merged into
     * a larger group gives null.
     */
    fun findSingleCluster(clusterItem: ClusterItem) =
        clusters.find { it.size == 1 && it.getItem(0) == clusterItem }

    /**
     * Removes the marker once its fade-out ends, so an old marker stays on the map until it is
     * fully transparent.
     */
    class MarkerAnimationListener(private val marker: Marker) :
        Animation.AnimationListener {

        override fun onAnimationStart() {

        }

        override fun onAnimationEnd() {
            marker.remove()
        }
    }

    private inner class ClusterHandler(looper: Looper) : Handler(looper) {

        override fun handleMessage(message: Message) {
            when (message.what) {
                // Adds one item incrementally. The item always goes into the tree, but markers are
                // touched only when the item is visible: it joins the first nearby group, or it
                // starts a new group with its own marker.
                addItemMessage -> {
                    val clusterItem = message.obj as ClusterItem
                    clusterTree?.add(clusterItem)
                    val latLngBounds = aMap.projection.visibleRegion.latLngBounds
                    val itemPosition = clusterItem.position
                    if (latLngBounds.contains(itemPosition)) {
                        val cluster = findNearbyCluster(itemPosition, clusters)

                        if (cluster != null) {
                            cluster.addItem(clusterItem)
                            val message1 = Message.obtain()
                            message1.what = updateIconMessage
                            message1.obj = cluster
                            // Any pending icon refresh is dropped in favour of this one, so a
                            // burst of additions within 5 ms ends in a single setIcon call.
                            markerHandler.removeMessages(updateIconMessage)
                            markerHandler.sendMessageDelayed(message1, 5)
                        } else {
                            val newCluster = ClusterGroup(clusterItem)
                            clusters.add(newCluster)
                            val message2 = Message.obtain()
                            message2.what = addClusterMessage
                            message2.obj = newCluster
                            markerHandler.sendMessage(message2)
                        }
                    }
                }
                // Full recalculation for the visible region, queued after each camera stop.
                0 -> {
                    cameraMoving = false
                    // 获取可视区域，根据可视区域进行过滤
                    val latLngBounds = aMap.projection.visibleRegion.latLngBounds
                    var clusterItems: ArrayList<ClusterItem>? = null
                    clusterTree?.let {
                        val items = it.query(it.root, latLngBounds, null)
                        clusterItems = arrayListOf()
                        for (clusterItem in items) {
                            // Each item from the tree query is checked against the visible bounds
                            // again, and only those inside are grouped.
                            if (latLngBounds.contains(clusterItem.position)) {
                                clusterItems!!.add(clusterItem)
                            }
                        }
                    }

                    val tmpClusters = ArrayList<ClusterGroup>()
                    clusterItems?.let {
                        for (clusterItem in it) {
                            // A newer camera stop during this loop abandons the pass before any
                            // marker message has been sent.
                            if (cameraMoving) {
                                return
                            }
                            // 点数少于70个时不聚合，每个点单独显示
                            val cluster: ClusterGroup = if (it.size < 70) {
                                ClusterGroup(clusterItem)
                            } else {
                                val clusterPosition = clusterItem.position
                                val nearbyCluster = findNearbyCluster(clusterPosition, tmpClusters)
                                if (nearbyCluster != null) {
                                    nearbyCluster.addItem(clusterItem)
                                    continue
                                }
                                ClusterGroup(clusterItem)
                            }
                            tmpClusters.add(cluster)
                        }
                    }

                    // 单点聚合若新旧都存在，复用旧的Marker，避免重复的渐变动画
                    val addClusters = tmpClusters.filter { it.size == 1 }
                    val clustersTmp = clusters.filter { it.size == 1 }
                    val removeClusters = arrayListOf<ClusterGroup>()
                    clustersTmp.forEach { cluster ->
                        addClusters.filter { it.getItem(0) == cluster.getItem(0) }.forEach {
                            if (cluster.marker != null) {
                                it.marker = cluster.marker
                                removeClusters.add(cluster)
                            }
                        }
                    }

                    // 淡出未被复用的旧Marker
                    val remainClusters = ArrayList<ClusterGroup>()
                    // removeClusters only ever holds single-item groups, so every multi-item
                    // group's marker fades out. A single-item group fades only if its marker was
                    // not handed on.
                    remainClusters.addAll(clusters.filter { it.size > 1 || !removeClusters.contains(it) })

                    // The fade-out is queued before the new markers. The marker thread's looper
                    // handles messages in order, so old markers start fading first.
                    val message1 = Message.obtain(markerHandler, fadeOutMessage, remainClusters)
                    markerHandler.sendMessage(message1)

                    // From here clusters holds the new groups, including those that took over a
                    // reused marker.
                    clusters.clear()
                    clusters.addAll(tmpClusters)

                    val newClusters = ArrayList<ClusterGroup>()
                    // A copy is sent so that the marker thread iterates a list the next pass
                    // cannot clear.
                    newClusters.addAll(clusters)


                    val message = Message.obtain()
                    message.what = 0
                    message.obj = newClusters
                    // Returning here leaves drawing to the pass queued by the newer camera stop.
                    if (cameraMoving) {
                        return
                    }
                    markerHandler.sendMessage(message)
                }
                else -> {
                }
            }
        }
    }

    private inner class MarkerHandler(looper: Looper) : Handler(looper) {

        override fun handleMessage(message: Message) {
            when (message.what) {
                0 -> {
                    // Draws a marker for each new group. Groups that inherited a marker are
                    // skipped inside addMarker.
                    val newClusters = message.obj as List<ClusterGroup>

                    for (cluster in newClusters) {
                        addMarker(cluster)
                    }
                }
                fadeOutMessage -> {
                    val removeClusters = message.obj as List<ClusterGroup>
                    for (removeCluster in removeClusters) {
                        val marker = removeCluster.marker
                        if (marker != null) {
                            val alphaAnimation = AlphaAnimation(1f, 0f)
                            val markerAnimationListener = MarkerAnimationListener(marker)
                            marker.setAnimation(alphaAnimation)
                            marker.setAnimationListener(markerAnimationListener)
                            marker.startAnimation()
                        }
                    }
                }
                addClusterMessage -> addMarker(message.obj as ClusterGroup)
                updateIconMessage -> {
                    val cluster = message.obj as ClusterGroup
                    // Rebuilds the icon for the group's new count. For a count seen before, the
                    // icon comes from iconCache.
                    cluster.marker!!.setIcon(createIcon(cluster))
                }
                else -> {
                }
            }
        }
    }
}
