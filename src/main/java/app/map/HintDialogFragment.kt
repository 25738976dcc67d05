/*
 * Builds an AlertDialog whose title and message come from resource ids, and reports a button press
 * to the host activity together with a request code. The title, message and request code are read
 * from the fragment arguments, and the host activity must implement DialogFragmentCallback.
 */
package app.map

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.jallelin.xqmap.R

class HintDialogFragment : DialogFragment() {

    interface DialogFragmentCallback {
        fun onConfirm(requestCode: Int)
        fun onCancel(requestCode: Int)
    }

    /**
     * Type 0 reports onCancel and any other type reports onConfirm; the cast throws
     * ClassCastException if the host activity does not implement the callback.
     */
    class ButtonClickListener internal constructor(
        private val type: Int, private val requestCode: Int, private val fragment: HintDialogFragment
    ) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            if (type == 0) {
                (fragment.activity as DialogFragmentCallback).onCancel(requestCode)
            } else {
                (fragment.activity as DialogFragmentCallback).onConfirm(requestCode)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Arguments must be set before the dialog is created or the !! throws; a missing key reads
        // as 0.
        val titleId = arguments!!.getInt("title")
        val messageId = arguments!!.getInt("message")
        val requestCode = arguments!!.getInt("request_code")
        val hostActivity = activity!!
        val builder = AlertDialog.Builder(hostActivity)
        builder.setTitle(titleId)
        builder.setMessage(messageId)
        builder.setPositiveButton(
            R.string.alert_dialog_ok,
            ButtonClickListener(0, requestCode, this)
        )
        val cancelButtonListener = ButtonClickListener(1, requestCode, this)
        builder.setNegativeButton(R.string.alert_dialog_cancel, cancelButtonListener)
        return builder.create()
    }
}
