package ru.velrefen.modern.domain.data.network.utils

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import ru.velrefen.App
import ru.velrefen.R

/** Turns a failed call into the text shown to the user, as RetrofitCallbackNew does for the legacy calls. */
class NetworkErrorsHandler {
    fun handleError(throwable: Throwable): String = App.getContext().getString(
        when (throwable) {
            is UnknownHostException, is ConnectException -> R.string.no_internet_connection_error
            is SocketTimeoutException -> R.string.long_connection
            else -> R.string.parse_error
        }
    )
}
