/*
 * Lists the calls the add-account screen makes on its controller: the screen fills in the account,
 * sum and period, then calls nextClicked.
 */
package ru.velrefen.app.screens.addpersonalaccount

import java.util.Date

interface AddPersonalAccountControllerOperations<V : AddPersonalAccountViewOperations> {
    fun onTakeView(view: V, fromSaveInstanceState: Boolean)

    fun setAccount(account: String)

    fun setSum(sum: Double)

    fun setReceiptPeriod(date: Date)

    fun nextClicked()
}
