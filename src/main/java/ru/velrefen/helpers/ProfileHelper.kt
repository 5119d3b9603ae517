package ru.velrefen.helpers

import android.app.Activity
import android.content.Intent
import ru.velrefen.app.screens.main.MainActivity
import ru.velrefen.data.LocalRepository

object ProfileHelper {
    /**
     * Clears the local session and opens the start screen on a new task. Both auth kinds start on
     * MainActivity in this build.
     */
    @Suppress("UNUSED_PARAMETER")
    fun logout(activity: Activity, isMoeAuth: Boolean, isCommonAuth: Boolean) {
        LocalRepository.getInstance().clear()
        activity.startActivity(
            Intent(activity, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        activity.finish()
    }
}
