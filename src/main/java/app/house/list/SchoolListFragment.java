/*
 * Shows a community's schools in a RecyclerView backed by SchoolAdapter. The school and range
 * lists can arrive before the view exists. The setters always store them, and they copy them into
 * the adapter only once viewCreated is true. onViewCreated builds the adapter, sets viewCreated
 * and then replays any stored lists through the same setters. The inflated root view is kept when
 * the view is recreated, and child views are found through a per-view id cache.
 */
package app.house.list;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallelin.xqmap.R;

import app.net.ViewIds;
import app.model.table.Detail;

import j.o.c.g_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SchoolListFragment extends Fragment {
    /**
     * Maps view ids to found child views; getCachedView creates it lazily and onDestroyView
     * empties it.
     */
    public HashMap viewCache;


    /**
     * Holds the caller's list object itself; the adapter receives its own copy of the entries.
     */
    public List<Detail> schools = new ArrayList<>();

    public SchoolAdapter adapter;


    public List<String> ranges = new ArrayList<>();

    /**
     * Set in onViewCreated; before that the setters must not touch adapter, which does not exist
     * yet.
     */
    public boolean viewCreated;

    public final void setRanges(List<String> ranges) {
        if (ranges == null) {
            g_2.f("rangeList");
            throw null;
        }
        this.ranges = ranges;
        if (this.viewCreated) {
            SchoolAdapter adapter = this.adapter;
            if (adapter == null) {
                g_2.g("community2SchoolAdapter");
                throw null;
            }
            // The adapter's list is replaced only when the sizes differ, so a new list of the same
            // length leaves the shown ranges as they were. An adapter holding 2 ranges given a
            // list of 3 is copied and refreshed.
            if (adapter.ranges.size() != ranges.size()) {
                adapter.ranges.clear();
                adapter.ranges.addAll(ranges);
                adapter.notifyDataSetChanged();
            }
        }

    }

    public final void setSchools(List<Detail> schools) {
        if (schools == null) {
            g_2.f("schoolList");
            throw null;
        }
        this.schools = schools;
        if (this.viewCreated) {
            SchoolAdapter adapter = this.adapter;
            if (adapter == null) {
                g_2.g("community2SchoolAdapter");
                throw null;
            }
            // Same size rule as setRanges: a list with as many schools as the adapter already
            // shows is not copied.
            if (adapter.schools.size() != schools.size()) {
                adapter.schools.clear();
                adapter.schools.addAll(schools);
                adapter.notifyDataSetChanged();
            }
        }
    }
// 创建视图，响应onViewCreated
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (inflater == null) {
        g_2.f("inflater");
        throw null;
    } else {
        View view;
        // The root is inflated only on the first call; later calls return the same view, so the
        // layout is reused when the view is destroyed and created again.
        if (this.rootView == null) {
            view = inflater.inflate(R.layout.fragment_community2school, container, false);
            g_2.b(view, "inflater.inflate(R.layou\u2026school, container, false)");
            this.rootView = view;
        }

        view = this.rootView;
        if (view == null) {
            g_2.g("rootView");
            throw null;
        }

        return view;
    }
}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached children belong to the old view hierarchy, so the cache is emptied and
        // getCachedView looks them up again next time.
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (view == null) {
            g_2.f("view");
            throw null;
        } else {
            super.onViewCreated(view, savedInstanceState);
            // getCachedView can find the RecyclerView here because getView() already returns the
            // view from onCreateView when onViewCreated runs.
            RecyclerView recyclerView = (RecyclerView)this.getCachedView(ViewIds.community2school_rv);
            g_2.b(recyclerView, "community2school_rv");
            androidx.fragment.app.FragmentActivity activity = this.getActivity();
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            Context context = this.requireContext();
            g_2.b(context, "requireContext()");
            // A new, empty adapter is made on each view creation, so the stored lists must be
            // pushed into it below.
            this.adapter = new SchoolAdapter(context);
            recyclerView = (RecyclerView)this.getCachedView(ViewIds.community2school_rv);
            g_2.b(recyclerView, "community2school_rv");
            SchoolAdapter adapter = this.adapter;
            if (adapter == null) {
                g_2.g("community2SchoolAdapter");
                throw null;
            }

            recyclerView.setAdapter(adapter);
            // The flag must be set before the replay, or the setters would only store the lists
            // again.
            this.viewCreated = true;
            // Any non-empty stored list differs in size from the new empty adapter, so it is
            // always copied; empty lists are skipped because the adapter already shows nothing.
            if (this.schools.size() > 0) {
                this.setSchools(this.schools);
            }

            if (this.ranges.size() > 0) {
                this.setRanges(this.ranges);
            }

        }
    }

    public View rootView;

    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                // With no view there is nothing to search; null is returned without caching, so a
                // later call can try again.
                return null;
            }

            view = root.findViewById(id);
            // A missing id stores null, which the next call handles as a miss and looks up again.
            this.viewCache.put(id, view);
        }

        return view;
    }
}
