package ru.velrefen.app.screens._base.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** The loading spinner: at most one in each fragment manager, and it can't be cancelled. */
class WaitingDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        return AlertDialog.Builder(requireContext()).setView(ProgressBar(requireContext())).create()
    }

    companion object {
        private val TAG = WaitingDialog::class.java.name

        fun show(fragmentManager: FragmentManager) {
            if (find(fragmentManager) == null) WaitingDialog().show(fragmentManager, TAG)
        }

        fun dismiss(fragmentManager: FragmentManager) {
            find(fragmentManager)?.dismissAllowingStateLoss()
        }

        /** Commits a pending show first, so that a dismiss right after a show finds the dialog. */
        private fun find(fragmentManager: FragmentManager): DialogFragment? {
            try {
                fragmentManager.executePendingTransactions()
            } catch (e: IllegalStateException) {
                // already committing: what is found is what has been committed
            }
            return fragmentManager.findFragmentByTag(TAG) as? DialogFragment
        }
    }
}
