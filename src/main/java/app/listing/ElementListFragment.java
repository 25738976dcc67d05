/*
 * Base for a fragment that lists schools. It inflates its layout once into rootView, creates a
 * SchoolAdapter bound to the host activity on the first onViewCreated, and asks the subclass to
 * loadData(false) while the adapter is empty. View lookups go through getCachedView, a map from id
 * to view that is cleared when the view is destroyed. The error text retries through
 * ElementRetryListener.
 */
package app.listing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallelin.xqmap.R;

import app.net.ViewIds;

import java.util.HashMap;

public abstract class ElementListFragment extends BaseListFragment {
    public SchoolAdapter schoolAdapter;
    public HashMap cachedViews;

    public abstract void loadData(boolean refresh);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The kept rootView is returned on later calls, so the list and its adapter survive the
        // page leaving and returning.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_element_list, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Setup runs once per fragment instance. A recreated view is the same rootView, which
        // already has its layout manager and adapter.
        if (schoolAdapter == null) {
            FragmentActivity requireActivity = requireActivity();
            schoolAdapter = new SchoolAdapter(requireActivity);
            RecyclerView recyclerView = ((RecyclerView) getCachedView(ViewIds.element_recycler_list));
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            ((RecyclerView) getCachedView(ViewIds.element_recycler_list)).setAdapter(schoolAdapter);
            ((TextView) getCachedView(ViewIds.hot_sch_error)).setOnClickListener(new ElementRetryListener(this));
        }
        // Pages with data skip loading when shown again. Only an empty adapter triggers a fetch.
        if (schoolAdapter.isEmpty()) {
            loadData(false);
        }
    }

    @Override
    public void clearViews() {
        if (cachedViews != null) {
            cachedViews.clear();
        }
    }

    /**
     * Gives null if getView has nothing to search. A missing id is cached as null and looked up
     * again on the next call.
     */
    public View getCachedView(int id) {
        if (cachedViews == null) {
            cachedViews = new HashMap();
        }
        View view = (View)cachedViews.get(id);
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(id);
            cachedViews.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // The base class already clears the cache and disposes the pending request.
        super.onDestroyView();
        clearViews();
    }

}
