package ru.velrefen

import android.app.Dialog
import android.os.Looper
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Runs the main looper until [done] holds: server answers come back on OkHttp's threads, then on main. */
fun awaitMain(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        assertTrue("timed out", System.currentTimeMillis() < end)
        Thread.sleep(10)
    }
}

fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

/** The title and message of a shown AlertDialog. */
fun Dialog.texts() = listOf(androidx.appcompat.R.id.alertTitle, android.R.id.message)
    .map { findViewById<TextView>(it)?.text?.toString() }
