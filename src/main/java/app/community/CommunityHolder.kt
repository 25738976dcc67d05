/*
 * Holds the views of one community row in a RecyclerView and turns taps on the row into
 * PoiListener calls. The close icon calls onCloseClick. The detail area forwards the object stored
 * as itemView's tag, but only when that tag is an Item, so whoever binds the row must put the Item
 * there first.
 */
package app.community

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.table.Item
import com.jallelin.xqmap.R

class CommunityHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
    @JvmField val nameView: TextView = view.findViewById(R.id.name)
    @JvmField val addressView: TextView = view.findViewById(R.id.address)
    @JvmField val rangeView: TextView = view.findViewById(R.id.range)
    @JvmField val closeIcon: ImageView = view.findViewById(R.id.close_iv)
    @JvmField val topDivider: View = view.findViewById(R.id.top_divider)
    @JvmField val goDetailView: TextView = view.findViewById(R.id.go_detail)
    @JvmField val goDetailLayout: View = view.findViewById(R.id.go_detail_ll)

    /**
     * Stays null until assigned, and while null every tap on the row does nothing.
     */
    @JvmField var listener: PoiListener? = null

    init {
        closeIcon.setOnClickListener(this)
        view.setOnClickListener(this)
        goDetailLayout.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // Taps are told apart by the tapped view's id, and any id other than the two below falls
        // through with no action.
        when (view?.id) {
            R.id.close_iv -> listener?.onCloseClick()
            R.id.go_detail_ll -> {
                if (itemView.tag is Item) {
                    listener?.onItemClick(itemView.tag as Item)
                }
            }
        }
    }
}
