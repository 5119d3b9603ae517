/*
 * Fills in the add-account form of a freshly started MainActivity and submits it twice against the
 * stub server. The first submit shows the waiting dialog and then the success message, and the
 * stub records the account. The second submit is refused as a duplicate and records nothing.
 */
package ru.velrefen.app.screens.addpersonalaccount

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.velrefen.R
import ru.velrefen.app.screens._base.ui.dialog.MessageDialog
import ru.velrefen.app.screens._base.ui.dialog.MessageIconDialog
import ru.velrefen.app.screens._base.ui.dialog.WaitingDialog
import ru.velrefen.app.screens.main.MainActivity
import ru.velrefen.awaitMain
import ru.velrefen.latestDialog
import ru.velrefen.stubs.ApiStubServer
import ru.velrefen.texts

@RunWith(RobolectricTestRunner::class)
class AddPersonalAccountFragmentTest {

    @Test
    fun addsAnAccountOnceAndShowsTheServersRefusalAfter() {
        val server = ApiStubServer.started()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The version check's dialog is awaited first so it cannot be mistaken for the form's own
        // dialogs, which live in the screen's child fragment manager.
        awaitMain { activity.supportFragmentManager.findFragmentByTag(MessageIconDialog::class.java.name) != null }
        val dialogs = activity.supportFragmentManager.findFragmentById(R.id.container)!!.childFragmentManager

        activity.findViewById<EditText>(R.id.account_number).setText("1234567890")
        activity.findViewById<EditText>(R.id.sum).setText("19.99")
        val period = activity.findViewById<TextView>(R.id.receipt_period)
        period.performClick()
        (latestDialog() as DatePickerDialog).apply {
            // DatePicker months count from zero, so 10 is November: the period reads 11.2026 and
            // the request carries the first of that month.
            updateDate(2026, 10, 15)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        awaitMain { period.text.isNotEmpty() }
        assertEquals("11.2026", period.text.toString())

        activity.findViewById<TextView>(R.id.next).performClick()
        // Committing the pending transactions makes the waiting dialog findable while the request
        // is still under way.
        dialogs.executePendingTransactions()
        assertNotNull(dialogs.findFragmentByTag(WaitingDialog::class.java.name))
        awaitMain { dialogs.findFragmentByTag(MessageDialog::class.java.name) != null }
        assertEquals("Лицевой счёт добавлен", latestDialog()!!.texts()[1])
        assertEquals(null, dialogs.findFragmentByTag(WaitingDialog::class.java.name))
        // The sum 19.99 is sent as 1999, in hundredths.
        assertEquals(
            """[{"accountNumber":"1234567890","utilitiesBalance":1999,"date":"2026-11-01"}]""",
            server.accounts.toString()
        )

        activity.findViewById<TextView>(R.id.next).performClick()
        awaitMain { dialogs.findFragmentByTag(MessageIconDialog::class.java.name) != null }
        assertEquals(listOf("Внимание", "Лицевой счёт 1234567890 уже добавлен"), latestDialog()!!.texts())
        assertEquals(1, server.accounts.size)
    }
}
