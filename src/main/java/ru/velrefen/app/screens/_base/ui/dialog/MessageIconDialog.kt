/*
 * Shows an icon dialog with a title, a message and one button, opened from either a fragment or an
 * activity. Each open overload builds the same arguments through args and adds either a messageId
 * or an errorCode. It then hands them to show, which tags the dialog with the class name in the
 * host's fragment manager: the child manager for a fragment, the support manager for an activity.
 * Everything lives in the arguments bundle, so a recreated dialog rebuilds itself from it.
 */
package ru.velrefen.app.screens._base.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * A message with an icon, a title and one button. It is known by its messageId, or by the
 * errorCode of the error it shows.
 */
class MessageIconDialog : DialogFragment() {

    /**
     * requireArguments throws if the dialog was made without arguments, as happens when it is
     * created other than through open.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setIcon(args.getInt(ICON))
            .setTitle(args.getString(TITLE))
            .setMessage(args.getString(MESSAGE))
            .setPositiveButton(args.getString(BUTTON), null)
            .create()
    }

    companion object {
        private const val ICON = "icon"
        private const val TITLE = "title"
        private const val MESSAGE = "message"
        private const val BUTTON = "button"
        private const val MESSAGE_ID = "messageId"
        private const val ERROR_CODE = "errorCode"

        fun open(host: Fragment, @DrawableRes icon: Int, title: String?, msg: String?, button: String, messageId: Int) =
            show(host.childFragmentManager, args(icon, title, msg, button).apply { putInt(MESSAGE_ID, messageId) })

        fun open(host: Fragment, @DrawableRes icon: Int, title: String?, msg: String?, button: String, errorCode: String) =
            show(host.childFragmentManager, args(icon, title, msg, button).apply { putString(ERROR_CODE, errorCode) })

        fun open(host: FragmentActivity, @DrawableRes icon: Int, title: String?, msg: String?, button: String, messageId: Int) =
            show(host.supportFragmentManager, args(icon, title, msg, button).apply { putInt(MESSAGE_ID, messageId) })

        fun open(host: FragmentActivity, @DrawableRes icon: Int, title: String?, msg: String?, button: String, errorCode: String) =
            show(host.supportFragmentManager, args(icon, title, msg, button).apply { putString(ERROR_CODE, errorCode) })

        /**
         * title and msg may be null, and the bundle stores the null as given.
         */
        private fun args(icon: Int, title: String?, msg: String?, button: String) = Bundle().apply {
            putInt(ICON, icon); putString(TITLE, title); putString(MESSAGE, msg); putString(BUTTON, button)
        }

        private fun show(fragmentManager: FragmentManager, args: Bundle) =
            MessageIconDialog().apply { arguments = args }.show(fragmentManager, MessageIconDialog::class.java.name)
    }
}
