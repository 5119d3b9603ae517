/*
 * Runs the login-area requests on the legacy API and turns each Retrofit callback into the plain
 * lambdas that LoginModelOperations expects. Each call builds a new service through
 * RetrofitManager and enqueues it, so results arrive asynchronously. The onSuccess and onError
 * overrides of RetrofitCallbackNew then forward them to the lambdas.
 */
package ru.velrefen.data.models

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import ru.velrefen.app.retrofit.RetrofitCallbackNew
import ru.velrefen.app.retrofit.RetrofitManager
import ru.velrefen.data.ErrorModelNew
import ru.velrefen.data.LocalRepository
import ru.velrefen.domain.interactor.LoginModelOperations
import ru.velrefen.domain.models.AccountData
import ru.velrefen.domain.models.Toggle

object LoginModel : LoginModelOperations {

    override fun addPersonalAccount(accountData: AccountData, onSuccess: () -> Unit, onError: (ErrorModelNew) -> Unit) {
        RetrofitManager.getAPIService().addPersonalAccount(accountData).enqueue(object : RetrofitCallbackNew<ResponseBody>() {
            override fun onSuccess(call: Call<ResponseBody>, response: Response<ResponseBody>) = onSuccess.invoke()

            override fun onError(errorModel: ErrorModelNew) = onError.invoke(errorModel)
        })
    }

    /** Every toggle is saved locally before onSuccess runs. */
    override fun loadToggleList(onSuccess: () -> Unit, onError: (ErrorModelNew) -> Unit) {
        RetrofitManager.getAPIService().getToggles().enqueue(object : RetrofitCallbackNew<List<Toggle>>() {
            override fun onSuccess(call: Call<List<Toggle>>, response: Response<List<Toggle>>) {
                // A null body saves nothing but still reports success; toggles are saved one at a
                // time in list order.
                response.body()?.forEach { LocalRepository.getInstance().saveToggle(it) }
                onSuccess.invoke()
            }

            override fun onError(errorModel: ErrorModelNew) = onError.invoke(errorModel)
        })
    }
}
