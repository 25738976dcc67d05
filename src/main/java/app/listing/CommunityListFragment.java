/*
 * Base for a fragment that lists communities. It inflates its layout once and keeps it in
 * rootView, builds the CommunityAdapter and RecyclerView wiring on the first onViewCreated, and
 * calls the subclass's loadData(false) whenever the adapter still has no items. Views are found
 * through getCachedView, a by-id cache that is emptied when the view is destroyed. Taps on the
 * error text retry with loadData(true).
 */
package app.listing;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallelin.xqmap.R;

import app.net.ViewIds;

import java.util.HashMap;

public abstract class CommunityListFragment extends BaseListFragment {
    public CommunityAdapter communityAdapter;
    public HashMap cachedViews;

    public abstract void loadData(boolean refresh);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the inflated view after view destruction keeps the RecyclerView and its adapter
        // when the page is shown again.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_community_list, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        if (communityAdapter == null) {
            Context requireContext = requireContext();
            communityAdapter = new CommunityAdapter(requireContext);
            RecyclerView recyclerView = ((RecyclerView) getCachedView(ViewIds.community_recycler_list));
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            ((RecyclerView) getCachedView(ViewIds.community_recycler_list)).setAdapter(communityAdapter);
            ((TextView) getCachedView(ViewIds.hot_community_error)).setOnClickListener(new RetryClickListener(this));
        }
        // A page that already holds data is not reloaded when it comes back. An empty one, for
        // example after a failed first load, tries again.
        if (communityAdapter.isEmpty()) {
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
     * Returns null when the fragment has no view yet or no longer has one. A lookup that finds
     * nothing is stored as null and tried again on the next call.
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
        // The base onDestroyView has already cleared the cache and disposed the running request.
        super.onDestroyView();
        clearViews();
    }

}
