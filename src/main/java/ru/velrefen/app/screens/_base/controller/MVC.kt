/*
 * Groups the contracts of the controller pattern: what a controller may ask of its screen, and the
 * single-method callbacks that models use to report success or an ErrorModelNew failure. The
 * callbacks are fun interfaces, so Kotlin callers can pass lambdas.
 */
package ru.velrefen.app.screens._base.controller

import ru.velrefen.data.ErrorModelNew

interface MVC {
    /** What a controller may ask of its screen. */
    interface ViewOperations {
        fun showMessage(text: String)
        fun showMessage(text: String, messageId: Int)
        fun showIconMessage(text: String)
        fun showIconMessage(title: String, msg: String, messageId: Int)
        fun showIconMessage(title: String, msg: String, errorCode: String)
        fun showYesNoDialog(text: String, yesButton: String, noButton: String, messageId: Int)
        fun showLoadingDialog()
        fun showLoadingDialog(message: String)
        fun showLoadingDialogNoRemove(message: String)
        fun hideLoadingDialog()
        fun logout()
    }

    interface ModelOperations {
        fun interface OnSuccessListener {
            fun onSuccess()
        }
    }

    interface ModelOperationsNew {
        fun interface OnErrorListener {
            fun onError(errorModel: ErrorModelNew)
        }
    }
}
