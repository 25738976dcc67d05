package com.jallelin.xqmap.ui.search

import android.view.View

// kind: 0 clears the text, 1 clears the history, 2 runs the search, 3 closes the screen
class ActionClickListener(private val kind: Int,
                          private val activity: SearchActivity) : View.OnClickListener {

    /**
     * A kind outside 0 to 3 throws here on click, not when the listener is constructed.
     */
    override fun onClick(v: View) {
        when (kind) {
            0 -> SearchActivity.clearSearchText(activity)
            1 -> SearchActivity.clearHistory(activity)
            2 -> SearchActivity.submitSearch(activity)
            3 -> activity.finish()
            else -> throw NullPointerException()
        }
    }

}
