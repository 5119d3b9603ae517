/*
 * Shows the add-account form and forwards the user's input to its controller. The controller
 * receives the view first, in onCreateViewCustom. The account and sum are pushed only when Next is
 * pressed, while the period goes over as soon as it is picked. The controller answers through
 * showReceiptPeriod and successAddedPersonalAccount.
 */
package ru.velrefen.app.screens.addpersonalaccount

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import ru.velrefen.R
import ru.velrefen.app.screens._base.AppFragment

/** Adds a personal account: its number, the sum owed and the period of the last receipt. */
class AddPersonalAccountFragment : AppFragment(), AddPersonalAccountViewOperations {

    private val controller: AddPersonalAccountControllerOperations<AddPersonalAccountViewOperations> =
        AddPersonalAccountController()
    private lateinit var accountView: EditText
    private lateinit var sumView: EditText
    private lateinit var periodView: TextView

    override fun getLayoutId() = R.layout.fragment_add_personal_account

    override fun clearStackBeforeOpen() = false

    override fun onCreateViewCustom(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?, view: View) {
        // A non-null savedInstanceState tells the controller that the screen is being restored.
        controller.onTakeView(this, savedInstanceState != null)
        accountView = view.findViewById(R.id.account_number)
        sumView = view.findViewById(R.id.sum)
        periodView = view.findViewById(R.id.receipt_period)
        periodView.setOnClickListener { pickPeriod() }
        view.findViewById<View>(R.id.next).setOnClickListener {
            controller.setAccount(accountView.text.toString())
            // Text that does not parse as a number, such as empty input or "12,5", is sent as 0.0.
            controller.setSum(sumView.text.toString().toDoubleOrNull() ?: 0.0)
            controller.nextClicked()
        }
    }

    override fun initViews() = setupToolbar()

    private fun pickPeriod() {
        val today = Calendar.getInstance()
        // Only the month and year matter. The picker opens on the 1st of the current month, and
        // the chosen day is reset to the 1st, so picking the 17th of a month gives the 1st of that
        // month at 00:00.
        DatePickerDialog(requireContext(), { _, year, month, _ ->
            controller.setReceiptPeriod(Calendar.getInstance().apply { set(year, month, 1, 0, 0, 0) }.time)
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), 1).show()
    }

    override fun showReceiptPeriod(date: Date) {
        periodView.text = SimpleDateFormat("MM.yyyy", Locale.US).format(date)
    }

    override fun successAddedPersonalAccount() = showMessage(getString(R.string.personal_account_added))
}
