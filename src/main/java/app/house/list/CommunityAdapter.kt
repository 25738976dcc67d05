/*
 * Shows a list of communities in a RecyclerView, capping the visible rows for users without an
 * active trial and ending such a capped list with a VIP hint row. The caller assigns communities
 * before the list is shown. getItemCount and getItemViewType decide the row layout,
 * onCreateViewHolder inflates either a community row or the hint row, and onBindViewHolder fills
 * it. Tapping a community row hands its Item, stored in the view tag, to one shared listener that
 * opens the map.
 */
package app.house.list

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.listing.VipHintViewHolder
import app.mapdata.db.User
import app.model.table.Item
import app.patch.DexInjector
import com.jallelin.xqmap.R
import com.jallelin.xqmap.ui.my.UserActivity
import com.jallelin.xqmap.ui.vip.VIPActivity

class CommunityAdapter(private val context: Context, private val schoolId: Int, private val maxItems: Int) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val communityClickListener: View.OnClickListener
    /**
     * Must be assigned before the adapter is asked for rows; until then getItemCount reports 0, so
     * the unassigned list is never read.
     */
    lateinit var communities: List<Item>
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 0) {
            val nameRangeAddressViewHolder = holder as NameRangeAddressViewHolder
            val community = communities[position]
            // The tag carries the bound Item to the shared click listener, because one listener
            // instance serves every recycled row.
            holder.itemView.tag = community
            nameRangeAddressViewHolder.nameView.text = community.key
            var range = community.summaryText
            // Empty or null summary and detail text are shown as "--" rather than as a blank
            // field.
            range = if (TextUtils.isEmpty(range)) "--" else range
            nameRangeAddressViewHolder.rangeView.text = range
            var address = community.detailText
            address = if (TextUtils.isEmpty(address)) "--" else address
            nameRangeAddressViewHolder.addressView.text = address
        } else {
            val vipHintViewHolder = holder as? VipHintViewHolder
            if (vipHintViewHolder != null) {
                val vipHint: String
                if (User.companion.hasUser()) {
                    // The hint reports the full number of communities, not the capped row count,
                    // so it shows 25 even when only 10 community rows are visible.
                    vipHint = vipHintViewHolder.context.getString(R.string.vip_see_all_communities, communities.size)
                } else {
                    vipHint = vipHintViewHolder.context.getString(R.string.vip_see_all_communities_login, communities.size)
                }
                vipHintViewHolder.vipHint.text = vipHint
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            val view = LayoutInflater.from(context).inflate(R.layout.community_list_item, parent, false)
            view.setOnClickListener(communityClickListener)
            return NameRangeAddressViewHolder(view)
        } else {
            val vipHintView = LayoutInflater.from(context).inflate(R.layout.vip_hint_item, parent, false)
            // Logged-in users go to the VIP screen with refresh_asset set to true; everyone else
            // is sent to the user screen instead.
            vipHintView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent: Intent
                    if (User.companion.hasUser()) {
                        intent = Intent(context, VIPActivity::class.java)
                                .putExtra("refresh_asset", true)
                    } else {
                        intent = Intent(context, UserActivity::class.java)
                    }
                    context.startActivity(intent)
                }
            })
            return VipHintViewHolder(context, vipHintView)
        }
    }

    override fun getItemCount(): Int {
        if (!::communities.isInitialized) {
            return 0
        }
        val size = communities.size
        // Example: with maxItems 10 and 25 communities, an active trial gives 25 rows and no trial
        // gives 11 rows, the last being the hint; 8 communities give 8 rows either way.
        if (User.companion.isTrialActive()) {
            return size
        } else if (size > maxItems) {
            return maxItems + 1
        }
        return size
    }

    override fun getItemViewType(position: Int): Int {
        return if (User.companion.isTrialActive()) {
            0
        } else if (communities.size > maxItems) {
            // Positions 0 to maxItems-1 are community rows and position maxItems is the hint,
            // matching the maxItems + 1 count returned by getItemCount.
            if (position < maxItems) {
                0
            } else {
                2
            }
        } else {
            0
        }
    }

    init {
        communityClickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (v?.tag is Item) {
                    val community = v.tag as Item
                    // Any coordinate below zero is treated as having no location, so a toast is
                    // shown and the map is not opened.
                    if (community.latitude < 0f || community.longitude < 0f) {
                        Toast.makeText(context, R.string.no_address, Toast.LENGTH_LONG).show()
                        return
                    }
                    // A negative school id is clamped to 0 before it is passed on.
                    val mapSchoolId = if (schoolId <= 0) 0 else schoolId
                    DexInjector.openMap(context, mapSchoolId, 0, community.id, 4)
                }
            }
        }
    }
}
