/*
 * Shows a school's communities in a RecyclerView. bindSchoolDetail runs from the inherited
 * onViewCreated with schoolDetail. On the first bind where the list has no adapter, it creates the
 * adapter and a linear layout manager. Every bind then replaces the adapter's community list with
 * the table's records and redraws it. onCreateView inflates the layout once and keeps it in
 * rootView, so findCachedView finds the same views after the cache is cleared. onChanged only
 * redraws existing rows and never reloads data.
 */
package app.house.school;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallelin.xqmap.R;

import app.net.ViewIds;
import app.mapdata.db.User;
import app.model.table.Item;
import app.model.table.Profile;
import app.house.list.CommunityAdapter;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the communities of a school. It receives user updates through onChanged after registering in
 * onCreateView.
 */
public final class CommunityListFragment extends BaseSchoolFragment implements Observer {
    /**
     * Created by bindSchoolDetail from the school's code and 10. It stays null until a bind
     * happens while rootView exists.
     */
    public CommunityAdapter communityListAdapter;
    public View rootView;
    public HashMap viewCache;

    @Override
    public void bindSchoolDetail(Profile schoolDetail) {
        // Nothing is bound before onCreateView has set rootView, or when no detail was given.
        // onViewCreated follows onCreateView, so a first bind with a detail passes this check.
        if (rootView != null && schoolDetail != null) {
            RecyclerView mCommunityListView = (RecyclerView)findCachedView(ViewIds.community_list);
            j.o.c.g_2.b(mCommunityListView, "community_list");
            CommunityAdapter adapter = communityListAdapter;
            // Setup depends on the RecyclerView's adapter, not on the field. A view reused after
            // onDestroyView keeps its adapter and layout manager, so only the data below is
            // refreshed.
            if (mCommunityListView.getAdapter() == null) {
                Context context = requireContext();
                j.o.c.g_2.b(context, "requireContext()");
                this.communityListAdapter = new CommunityAdapter(context, schoolDetail.getCode(), 10);
                mCommunityListView = (RecyclerView)findCachedView(ViewIds.community_list);
                j.o.c.g_2.b(mCommunityListView, "community_list");
                adapter = communityListAdapter;
                if (adapter != null) {
                    mCommunityListView.setAdapter(adapter);
                    mCommunityListView = (RecyclerView)findCachedView(ViewIds.community_list);
                    j.o.c.g_2.b(mCommunityListView, "community_list");
                    Context ctx = requireContext();
                    mCommunityListView.setLayoutManager(new LinearLayoutManager(ctx));
                } else {
                    j.o.c.g_2.g("communityListAdapter");
                    throw null;
                }
            }
            adapter = communityListAdapter;
            if (adapter != null) {
                // The list is rebuilt on every bind, so repeated binds replace the rows rather
                // than append to them. A zero offset gives a count of 0 and an empty list.
                ArrayList<Item> list = new ArrayList<>();
                // Length of the communities vector in the FlatBuffers table.
                int communitiesOffset = schoolDetail.b(62);
                int count = communitiesOffset != 0 ? schoolDetail.f(communitiesOffset) : 0;
                for (int i = 0; i < count; i++) {
                    // Records are read in order from index 0 up to count minus 1.
                    Item item = schoolDetail.getRecordAt(i);
                    j.o.c.g_2.b(item, "schoolDetail.communities(i)");
                    list.add(item);
                }
                adapter.communities = list;
                adapter.notifyDataSetChanged();
            } else {
                j.o.c.g_2.g("communityListAdapter");
                throw null;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater == null) {
            j.o.c.g_2.f("inflater");
            throw null;
        }
        if (rootView == null) {
            View v = inflater.inflate(R.layout.fragment_school_detail_community_list, container, false);
            j.o.c.g_2.b(v, "inflater.inflate(R.layou\u2026y_list, container, false)");
            rootView = v;
        }

        User.UserCompanion companion = User.companion;
        // observe(this, this) ties the registration to the fragment's own lifecycle, not the
        // view's, and runs on every onCreateView call.
        User.currentUser.observe(this, this);
        View root = rootView;
        if (root == null) {
            j.o.c.g_2.g("rootView");
            throw null;
        }
        return root;
    }

    @Override
    public void onChanged(Object value) {
        User it = (User)value;
        CommunityAdapter adapter = communityListAdapter;
        boolean hasAdapter = adapter != null;
        // Before the first bind the adapter is null and the update is dropped. The User value
        // itself is never read; only the trial state decides.
        if (hasAdapter && User.companion.isTrialActive()) {
            adapter = communityListAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                j.o.c.g_2.g("communityListAdapter");
                throw null;
            }
        }
    }

    @Override
    public void releaseResources(){
        // Clearing makes later lookups search rootView again. rootView is kept, so they find the
        // same views.
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Same lookup as in SchoolInfoFragment. It returns null before rootView exists, and a missing
     * id is searched again on every call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        Integer key = Integer.valueOf(id);

        View cachedView = (View)this.viewCache.get(key);
        View view;
        if (cachedView == null) {
            View root = this.rootView;
            if (root != null) {
                view = root.findViewById(id);
                this.viewCache.put(key, view);
            } else {
                view = null;
            }
        } else {
            view = cachedView;
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }
}
