/*
 * Records the tapped row's adapter position as an OptionAdapter's pending index and redraws the
 * list, without notifying any listener.
 */
package app.search

import android.view.View

internal class OptionTagClickListener(private val picker: OptionAdapter) : View.OnClickListener {
    override fun onClick(v: View) {
        if (v.tag is OptionViewHolder) {
            picker.pendingIndex = (v.tag as OptionViewHolder).adapterPosition
            picker.notifyDataSetChanged()
        }
    }
}
