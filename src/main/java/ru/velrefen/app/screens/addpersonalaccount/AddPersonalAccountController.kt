/*
 * Gathers the account number, amount and receipt period from the view into one AccountData. On
 * nextClicked it sends that data through LoginModel and shows a loading dialog until either
 * callback hides it.
 */
package ru.velrefen.app.screens.addpersonalaccount

import java.util.Date
import ru.velrefen.app.screens._base.controller.BaseController
import ru.velrefen.data.models.LoginModel
import ru.velrefen.domain.interactor.LoginModelOperations
import ru.velrefen.domain.models.AccountData
import ru.velrefen.modern.helpers.DatesHelper

class AddPersonalAccountController<V : AddPersonalAccountViewOperations> : BaseController<V>(), AddPersonalAccountControllerOperations<V> {
    // Model
    private var loginModel: LoginModelOperations? = null
    private lateinit var accountData: AccountData

    /**
     * Each attach builds a fresh, empty AccountData. The setters must therefore run after
     * onTakeView, and any input from before the attach is dropped.
     */
    override fun onTakeView(view: V, fromSaveInstanceState: Boolean) {
        super.onTakeView(view, fromSaveInstanceState)
        loginModel = LoginModel
        accountData = AccountData(null, null, null)
    }

    override fun setAccount(account: String) {
        accountData.accountNumber = account
    }

    override fun setSum(sum: Double) {
        // Amount in kopecks, rounded to avoid floating-point truncation
        accountData.utilitiesBalance = Math.round(sum*100)
    }

    override fun setReceiptPeriod(date: Date) {
        // The model keeps the request-formatted date, while the view gets the raw Date.
        accountData.date = DatesHelper.getDateForRequestDetail(date)
        view?.showReceiptPeriod(date)
    }

    override fun nextClicked() {
        view?.showLoadingDialog()
        loginModel?.addPersonalAccount(accountData,{
            view?.successAddedPersonalAccount()
            view?.hideLoadingDialog()
        }, { errorModel ->
            view?.hideLoadingDialog()
            view?.showIconMessage(errorModel.message)
        })
    }
}
