package app.listing;

import android.view.View;

import androidx.fragment.app.Fragment;

import io.reactivex.disposables.Disposable;

/**
 * Base for the list pages; clearViews is a hook for dropping cached view references.
 */
public class BaseListFragment extends Fragment {
    public RefreshCallback refreshCallback;
    public View rootView;
    /** The list request under way; a reply after the view is gone is dropped. */
    public Disposable request;

    public void clearViews() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
        if (request != null) {
            request.dispose();
        }
    }

}
