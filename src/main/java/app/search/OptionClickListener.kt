/*
 * Marks the tapped row of a FilterOptionAdapter as the pending choice, redraws the whole list,
 * then passes that row's version to the listener if one is set.
 */
package app.search

import android.view.View

//用户选中item回调
internal class OptionClickListener(private val picker: FilterOptionAdapter) : View.OnClickListener {


    override fun onClick(v: View) {
        if (v.tag is OptionViewHolder) {
            picker.pendingIndex = (v.tag as OptionViewHolder).adapterPosition
            picker.notifyDataSetChanged()
            if (picker.listener != null) {
                picker.listener!!.onOptionSelected(picker.items[picker.pendingIndex].getVersion())
            }
        }
    }
}
