/*
 * Starts MainActivity against the stub server and checks the first screen: the add-account form in
 * the container, its Next button, and the version-check dialog reporting the newer version 1.2.0
 * that the stub announces. It then prints the screen title, whether the action bar shows, each
 * field's hint, the button text and the dialog's text.
 */
package ru.velrefen.app.screens.main

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.velrefen.R
import ru.velrefen.app.screens._base.ui.dialog.MessageIconDialog
import ru.velrefen.app.screens.addpersonalaccount.AddPersonalAccountFragment
import ru.velrefen.awaitMain
import ru.velrefen.latestDialog
import ru.velrefen.stubs.ApiStubServer
import ru.velrefen.texts

/** The app's start, as the README's start command runs it: it prints what the first screen shows. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startsOnTheAddAccountScreenAndShowsTheVersionCheck() {
        ApiStubServer.started()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The version dialog arrives after the server answers, so the main looper is run until the
        // dialog is in the fragment manager.
        awaitMain { activity.supportFragmentManager.findFragmentByTag(MessageIconDialog::class.java.name) != null }

        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container)
        assert(fragment is AddPersonalAccountFragment)
        val account = activity.findViewById<EditText>(R.id.account_number)
        val sum = activity.findViewById<EditText>(R.id.sum)
        val period = activity.findViewById<TextView>(R.id.receipt_period)
        val next = activity.findViewById<Button>(R.id.next)
        assertEquals(View.VISIBLE, account.visibility)
        assertEquals("Далее", next.text.toString())
        // texts() gives the title and the message, in that order.
        val (title, message) = latestDialog()!!.texts()
        assertEquals("Внимание", title)
        assertEquals("Доступна новая версия 1.2.0. Обновите приложение.", message)

        // Printed for whoever runs the start command, and not checked.
        println("Screen: ${activity.title} (action bar shown: ${activity.supportActionBar!!.isShowing})")
        println("  field: ${account.hint}")
        println("  field: ${sum.hint}")
        println("  field: ${period.hint}")
        println("  button: ${next.text}")
        println("Dialog: $title: $message")
    }
}
