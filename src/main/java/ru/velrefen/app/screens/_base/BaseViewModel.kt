/*
 * Base for screen view models. It exposes LiveData channels for loading state, icon messages,
 * response errors and logout, plus helpers that post into them. handleError sends a failure either
 * to logout or to an icon message. logout clears local data before reloading toggles. checkVersion
 * runs the version request in a scope the caller passes in and writes into LiveData that the
 * caller owns.
 */
package ru.velrefen.app.screens._base

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import ru.velrefen.App
import ru.velrefen.R
import ru.velrefen.data.ErrorModelNew
import ru.velrefen.data.LocalRepository
import ru.velrefen.data.ModelError
import ru.velrefen.data.models.LoginModel
import ru.velrefen.domain.models.CheckVersionResultNew
import ru.velrefen.modern.domain.data.network.utils.NetworkErrorsHandler
import ru.velrefen.modern.domain.data.repository.version_app.AppVersionRepository

abstract class BaseViewModel: ViewModel() {
    var responseError = MutableLiveData<ModelError>()
    var responseErrorNew = MutableLiveData<ErrorModelNew>()
    var isLoading = SingleLiveEvent<Boolean>()
    var iconMessage = SingleLiveEvent<String>()
    val logOutEvent = SingleLiveEvent<Boolean>()

    /**
     * Kotlin gives the getter of a property named isLoading the JVM name isLoading(), so this
     * no-argument overload is renamed to avoid a platform signature clash.
     */
    @JvmName("isLoadingEvent")
    fun isLoading(): LiveData<Boolean> = isLoading

    fun isLoading(isLoading: Boolean) {
        // postValue lets this be called from background callbacks, and observers receive the value
        // on the main thread.
        this.isLoading.postValue(isLoading)
    }

    fun showIconMessage(message: String) {
        iconMessage.postValue(message)
    }

    fun showResponseError(responseError: ErrorModelNew) {
        responseErrorNew.postValue(responseError)
    }

    /**
     * A "401" code always logs out, even when dismissError is true. Any other code shows its
     * message unless dismissError is set. Loading is cleared first in every case.
     */
    fun handleError(modelError: ErrorModelNew, dismissError: Boolean = false) {
        isLoading(false)
        if (modelError.errorCode == "401") logout()
        else
            if (!dismissError) showIconMessage(modelError.message)
    }

    /**
     * Local data is cleared before the toggles reload, and logOutEvent fires when that reload ends;
     * a failure is also logged.
     */
    fun logout(){
        LocalRepository.getInstance().clear()

        LoginModel.loadToggleList({
            logOutEvent.postValue(true)
        }, { responseError ->
            Log.w(this::class.java.canonicalName, "Cannot load toggles" + responseError.errorCode + " " + responseError.techMessage)
            logOutEvent.postValue(true)
        })
    }
    fun checkVersion(
        coroutineScope: CoroutineScope,
        appVersionRepository: AppVersionRepository,
        _checkVersionResult: MutableLiveData<CheckVersionResultNew>,
        _errorMessage: MutableLiveData<String>
    ) {
        coroutineScope.launch {
            try {
                appVersionRepository.checkVersion
                    .flowOn(Dispatchers.IO)
                    .collect { response ->
                        if (response.isSuccessful) {
                            _checkVersionResult.postValue(response.body())
                        } else {
                            _errorMessage.value =
                                response.message() ?: App.getContext().getString(R.string.gpay_undef_error)
                        }
                    }
            } catch (t: Throwable) {
                // Any throwable from the request or from the collect block becomes display text
                // here.
                _errorMessage.value = NetworkErrorsHandler().handleError(t)
            }
        }
    }


}
