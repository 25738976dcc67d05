/*
 * Asks the input method service to show the soft keyboard for the SearchActivity's search field;
 * any exception raised while doing so is swallowed.
 */
package app.search

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.net.ViewIds
import com.jallelin.xqmap.ui.search.SearchActivity

/**
 * 调起软键盘
 */
internal class SoftInputRunnable(private val activity: SearchActivity) : Runnable {
    override fun run() {
        try {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // A flags value of 0 requests the keyboard with no extra show flags.
            imm.showSoftInput(activity.findViewById<EditText>(ViewIds.search_et), 0)
        } catch (ignored: Exception) {
        }

    }
}
