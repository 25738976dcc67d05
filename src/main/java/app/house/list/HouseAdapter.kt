/*
 * Shows house listings in a RecyclerView with one of two footers. During an active trial an
 * optional load-more row follows all houses; otherwise a VIP hint row replaces everything past
 * maxItems. Callers fill the public houses list and totalCount, then drive the footer through
 * setShowLoadMore and setLoadState. getItemCount and getItemViewType must agree on the row layout,
 * and onCreateViewHolder wires each row type to its click handling: house rows open their url, the
 * load-more row calls loadMoreListener, and the hint row opens the VIP or user screen.
 */
package app.house.list

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.callback.Callback
import app.listing.LoadMoreViewHolder
import app.listing.VipHintViewHolder
import app.mapdata.db.User
import app.model.table.Note
import com.jallelin.xqmap.R
import com.jallelin.xqmap.ui.my.UserActivity
import com.jallelin.xqmap.ui.vip.VIPActivity

class HouseAdapter(private val context: Context, maxItems: Int) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Callers add to this list directly and must notify the adapter themselves; only
     * setShowLoadMore triggers a full refresh here.
     */
    val houses: MutableList<Note> = ArrayList()
    private val itemClickListener: View.OnClickListener
    /**
     * Total count shown in the VIP hint text; it is set by the caller and is independent of
     * houses.size.
     */
    var totalCount = 0
    var showLoadMore = false
        private set
    private val maxItems: Int
    /**
     * Passed to the load-more holder for display, and only state 1 lets a load-more tap reach
     * loadMoreListener.
     */
    var loadState = 0
        private set
    var loadMoreListener: Callback? = null
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> {
                val houseViewHolder = holder as HouseViewHolder
                val house = houses[position]
                holder.itemView.tag = house
                houseViewHolder.imageView.setImageURI(house.image())
                houseViewHolder.titleView.text = house.title()
                houseViewHolder.addressView.text = house.address()
                houseViewHolder.infoView.text = house.info()
                var tags = house.tags()
                if (!TextUtils.isEmpty(house.caption)) {
                    // A caption is placed before the tags with a "|" separator, so caption C and
                    // tags T give "C|T".
                    tags = house.caption + "|" + tags
                }
                houseViewHolder.tagsView.text = tags
                houseViewHolder.totalPriceView.text = house.totalPrice()
                houseViewHolder.unitPriceView.text = house.unitPrice()
            }
            1 -> {
                val loadMoreViewHolder = holder as LoadMoreViewHolder
                loadMoreViewHolder.updateState(loadState)
            }
            else -> {
                val vipHintViewHolder = holder as VipHintViewHolder
                val vipHint: String
                if (User.companion.hasUser()) {
                    vipHint = vipHintViewHolder.context.getString(R.string.see_all_houses, totalCount)
                } else {
                    vipHint = vipHintViewHolder.context.getString(R.string.see_all_houses_login, totalCount)
                }
                vipHintViewHolder.vipHint.text = vipHint
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0 || viewType == 1) {
            val listView: View
            if (viewType == 0) {
                listView = LayoutInflater.from(context).inflate(R.layout.house_item, parent, false)
                listView.setOnClickListener(itemClickListener)
                return HouseViewHolder(listView)
            } else {
                listView = LayoutInflater.from(context).inflate(R.layout.load_more_item, parent, false)
                // One FooterClickListener class serves both footers; its type constant picks the
                // load-more or the VIP behaviour.
                listView.setOnClickListener(FooterClickListener(LOAD_MORE))
                return LoadMoreViewHolder(context, listView)
            }
        }
        val vipHintView = LayoutInflater.from(context).inflate(R.layout.vip_hint_item, parent, false)
        vipHintView.setOnClickListener(FooterClickListener(SEE_ALL))
        return VipHintViewHolder(context, vipHintView)
    }

    override fun getItemCount(): Int {
        var count = houses.size
        // showLoadMore only adds a row during an active trial; without a trial the list is capped
        // at maxItems + 1 instead. Example: 35 houses and maxItems 20 give 36 rows in a trial with
        // the footer shown, 35 in a trial without it, and 21 otherwise.
        if (User.companion.isTrialActive()) {
            if (showLoadMore) {
                count++
            }
        } else if (count > maxItems) {
            count = maxItems + 1
        }
        return count
    }

    override fun getItemViewType(position: Int): Int {
        if (User.companion.isTrialActive()) {
            // In trial mode the only position past the houses is the load-more footer, which
            // exists only when showLoadMore added it to the count.
            return if (position < houses.size) {
                0
            } else {
                1
            }
        }
        if (houses.size > maxItems) {
            return if (position < maxItems) {
                0
            } else {
                2
            }
        }
        return 0
    }

    fun isEmpty(): Boolean {
        return houses.isEmpty()
    }

    fun setLoadState(loadState: Int) {
        this.loadState = loadState
        //刷新 加载更多
        if (showLoadMore) {
            // Only the last row is redrawn rather than the whole list.
            notifyItemChanged(itemCount - 1)
        }
    }

    fun setShowLoadMore(showLoadMore: Boolean) {
        this.showLoadMore = showLoadMore
        // The row count can change, so the whole list is refreshed.
        notifyDataSetChanged()
    }

    private inner class FooterClickListener internal constructor(private val type: Int) :
            View.OnClickListener {
        override fun onClick(v: View?) {
            if (type == LOAD_MORE) {
                // Taps in any other load state are ignored.
                if (loadState == 1) {
                    loadMoreListener?.onDone()
                }
            } else {
                val intent: Intent
                if (User.companion.hasUser()) {
                    intent = Intent(context, VIPActivity::class.java)
                            .putExtra("refresh_asset", true)
                } else {
                    intent = Intent(context, UserActivity::class.java)
                }
                context.startActivity(intent)
            }
        }
    }

    private companion object {
        const val LOAD_MORE = 0
        const val SEE_ALL = 1
    }

    init {
        itemClickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (v?.tag is Note) {
                    val house = v.tag as Note
                    // The house url is opened with ACTION_VIEW, leaving the choice of handling app
                    // to the system.
                    val uri = Uri.parse(house.url())
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    context.startActivity(intent)
                }
            }
        }
        // Assigned here, after the listener, because the property is declared without an
        // initializer.
        this.maxItems = maxItems
    }
}
