/*
 * Lists the sites of one school as name and address rows, and tapping a row opens a map through
 * DexInjector.openMap. Each row view carries its Event as its tag, and one shared click listener
 * reads the tag back to get the site's position.
 */
package app.house.list

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.patch.DexInjector
import app.model.table.Event
import com.jallelin.xqmap.R

class SchoolSiteAdapter(
        private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Passed to openMap on every click, so it should be set before rows can be tapped.
     */
    var schoolId: Int = 0
    /**
     * Must be assigned before binding; until then getItemCount reports 0, so nothing is bound.
     */
    lateinit var schoolSites: List<Event>

    private val itemClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            v?.let {
                // A null view, or a tag that is not an Event, makes the click do nothing.
                it.tag
            }?.also { tag ->
                if (tag is Event) {
                    DexInjector.openMap(context, schoolId, tag.position, 0, 8)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates NameAddressViewHolder.
        val viewHolder = holder as NameAddressViewHolder
        // The tag is set again on every bind because views are recycled, so a click always sees
        // the row's current site.
        viewHolder.itemView.tag = schoolSites[position]
        viewHolder.nameView.text = schoolSites[position].kindName
        // A null or empty body is shown as "--".
        viewHolder.addressView.text = schoolSites[position].body.let {
            if (TextUtils.isEmpty(it)) null else it
        } ?: "--"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // One listener instance serves every row; rows are told apart only by their tags.
        return LayoutInflater.from(context).inflate(R.layout.place_item, parent, false)
                .apply { setOnClickListener(itemClickListener) }.let {
                    NameAddressViewHolder(it)
                }
    }

    override fun getItemCount(): Int {
        if (this::schoolSites.isInitialized) {
            return schoolSites.size
        }
        return 0
    }
}
