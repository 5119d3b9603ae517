/*
 * Shows a plain message in a dialog hosted by a fragment's child fragment manager. The text and
 * messageId travel in the arguments bundle, so a dialog recreated after a configuration change
 * keeps them. The OK button has no listener and only closes the dialog.
 */
package ru.velrefen.app.screens._base.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import ru.velrefen.R

/** A message with an OK button; messageId tells the messages apart. */
class MessageDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(requireArguments().getString(TEXT))
            .setPositiveButton(R.string.ok, null)
            .create()

    companion object {
        private const val TEXT = "text"
        private const val MESSAGE_ID = "messageId"

        fun open(host: Fragment, text: String, messageId: Int) {
            MessageDialog().apply { arguments = Bundle().apply { putString(TEXT, text); putInt(MESSAGE_ID, messageId) } }
                .show(host.childFragmentManager, MessageDialog::class.java.name)
        }
    }
}
