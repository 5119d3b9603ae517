/*
 * Declares adding a personal account and loading feature toggles, each reporting through a success
 * lambda or an ErrorModelNew.
 */
package ru.velrefen.domain.interactor

import ru.velrefen.data.ErrorModelNew
import ru.velrefen.domain.models.AccountData

interface LoginModelOperations {
    fun addPersonalAccount(accountData: AccountData, onSuccess: () -> Unit, onError: (ErrorModelNew) -> Unit)

    fun loadToggleList(onSuccess: () -> Unit, onError: (ErrorModelNew) -> Unit)
}
