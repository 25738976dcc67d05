/*
 * Click handler for the school list's error text that asks its ElementListFragment to reload with
 * loadData(true).
 */
package app.listing;

import android.view.View;

public final class ElementRetryListener implements View.OnClickListener {
    public ElementRetryListener(final ElementListFragment fragment){
        this.fragment = fragment;
    }
    public final ElementListFragment fragment;

    @Override
    public final void onClick(View it) {
        fragment.loadData(true);
    }
}
