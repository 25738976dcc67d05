/*
 * Handles a tap on a history tag. A String tag is recorded with addHistory, searched through
 * SearchActivity.searchFromHistory and copied into the search box with the cursor at its end, and
 * then the keyboard is hidden. Views with any other tag do nothing.
 */
package app.search;

import android.view.View;
import android.widget.EditText;

import app.net.ViewIds;

import com.jallelin.xqmap.ui.search.SearchActivity;

public final class SearchTagClickListener implements View.OnClickListener {
    public final SearchActivity.HistoryAdapter owner;

    @Override
    public final void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof String) {
            this.owner.addHistory((String) tag);
            SearchActivity.searchFromHistory(this.owner.activity, (String) tag);
            ((EditText) this.owner.activity.findViewCached(ViewIds.search_et)).setText((CharSequence) tag);
            ((EditText) this.owner.activity.findViewCached(ViewIds.search_et)).setSelection(((String) tag).length());
            this.owner.activity.hideKeyboard(this.owner.activity);
        }
    }

    public SearchTagClickListener(SearchActivity.HistoryAdapter owner) {
        this.owner = owner;
    }
}
