/*
 * Asks a yes or no question and reports the answer through the Fragment Result API instead of a
 * callback reference, so the answer still arrives after the dialog is recreated. A button click
 * sends a bundle keyed REQUEST_KEY to the dialog's parent fragment manager. Because open shows the
 * dialog in the host's child manager, the host must register its result listener there.
 */
package ru.velrefen.app.screens._base.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

/**
 * A question with a yes and a no button. The answer goes to the host as the fragment result
 * REQUEST_KEY, holding messageId and ANSWER.
 */
class YesNoDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setMessage(args.getString(TEXT))
            .setPositiveButton(args.getString(YES)) { _, _ -> answer(true) }
            .setNegativeButton(args.getString(NO)) { _, _ -> answer(false) }
            .create()
    }

    /**
     * messageId is copied back from the arguments so that a host with several questions can tell
     * which one was answered.
     */
    private fun answer(yes: Boolean) = parentFragmentManager.setFragmentResult(
        REQUEST_KEY, Bundle().apply { putInt(MESSAGE_ID, requireArguments().getInt(MESSAGE_ID)); putBoolean(ANSWER, yes) }
    )

    companion object {
        const val REQUEST_KEY = "YesNoDialog"
        const val MESSAGE_ID = "messageId"
        const val ANSWER = "answer"
        private const val TEXT = "text"
        private const val YES = "yes"
        private const val NO = "no"

        fun open(host: Fragment, text: String, yesButton: String, noButton: String, messageId: Int) {
            YesNoDialog().apply { arguments = Bundle().apply {
                putString(TEXT, text); putString(YES, yesButton); putString(NO, noButton); putInt(MESSAGE_ID, messageId)
            } }
                .show(host.childFragmentManager, YesNoDialog::class.java.name)
        }
    }
}
