/*
 * Holds the views of one school site row in a RecyclerView and turns taps into PoiListener calls.
 * The close icon calls onCloseClick. The detail area forwards itemView's tag through onEventClick,
 * but only when that tag is an Event, so the binder must store the row's Event there beforehand.
 */
package app.community

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.table.Event
import com.jallelin.xqmap.R

class SchoolSiteHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
    @JvmField val nameView: TextView = view.findViewById(R.id.name)
    @JvmField val usedNameView: TextView = view.findViewById(R.id.used_name)
    @JvmField val addressView: TextView = view.findViewById(R.id.address)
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
        // Taps are dispatched by the tapped view's id, and any other id, including the row itself,
        // has no branch here.
        when (view?.id) {
            R.id.close_iv -> listener?.onCloseClick()
            R.id.go_detail_ll -> {
                if (itemView.tag is Event) {
                    listener?.onEventClick(itemView.tag as Event);
                }
            }
        }
    }
}
