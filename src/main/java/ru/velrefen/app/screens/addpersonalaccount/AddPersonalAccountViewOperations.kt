/*
 * Adds to the base screen contract the two answers that the add-account controller gives.
 */
package ru.velrefen.app.screens.addpersonalaccount

import java.util.Date
import ru.velrefen.app.screens._base.controller.MVC

interface AddPersonalAccountViewOperations : MVC.ViewOperations {
    fun showReceiptPeriod(date: Date)

    fun successAddedPersonalAccount()
}
