package app.listing;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Base for the list pages; clearViews is a hook for dropping cached view references.
 */
public class BaseListFragment extends Fragment {
    public RefreshCallback refreshCallback;
    public View rootView;

    public void clearViews() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
    }

}
