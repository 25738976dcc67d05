/*
 * Shows a school's site events in a vertical RecyclerView, keeping one inflated root in mView for
 * the fragment's lifetime. onCreateView inflates only once, onViewCreated attaches a
 * SchoolSiteAdapter when none is set, and bindSchoolDetail fills that adapter from a Profile.
 * Child lookups go through getCachedView, whose map is emptied on onDestroyView and
 * releaseResources.
 */
package app.house.school

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.ViewIds
import app.model.table.Event
import app.model.table.Profile
import app.house.list.SchoolSiteAdapter
import com.jallelin.xqmap.R

class SchoolSiteListFragment : BaseSchoolFragment() {

    private var mView: View? = null
    private var mCached: HashMap<Int, View>? = null

    override fun bindSchoolDetail(msg: Profile?) {
        // Does nothing until the root exists and a profile is given, so a call before onCreateView
        // is dropped, not kept for later.
        if (mView != null && msg != null) {
            val recyclerView = getCachedView(ViewIds.school_site_list) as RecyclerView
            val adapter = recyclerView.adapter as SchoolSiteAdapter
            val items = arrayListOf<Event>()
            // Copies events 0 to total-1, so total 3 gives three items, and total 0 leaves the
            // adapter with an empty list.
            for (i in 0 until msg.total) {
                items.add(msg.getEventAt(i))
            }
            adapter.schoolSites = items
            adapter.schoolId = msg.code
            adapter.notifyDataSetChanged()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A recreated fragment view gets this same root back, so its RecyclerView keeps its
        // adapter and items.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_school_site_list, container, false)
        }
        return mView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mCached?.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val recyclerView = getCachedView(ViewIds.school_site_list) as RecyclerView
        // On a reused root the adapter is already set, so this skip keeps a list already filled by
        // bindSchoolDetail.
        if (recyclerView.adapter == null) {
            (getCachedView(ViewIds.school_site_list) as RecyclerView).adapter = SchoolSiteAdapter(requireContext())
            (getCachedView(ViewIds.school_site_list) as RecyclerView).layoutManager = LinearLayoutManager(requireContext())
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun releaseResources() {
        mCached?.clear()
    }

    // Caches findViewById results under mView, the view handed back on every onCreateView, until
    // the view is destroyed.
    fun getCachedView(id: Int): View? {
        if (mCached == null) {
            mCached = hashMapOf()
        }
        var v = mCached!![id]
        if (v == null) {
            v = mView?.findViewById(id)
            if (v == null) {
                return null
            }
            mCached!![id] = v
        }
        return v
    }

}
