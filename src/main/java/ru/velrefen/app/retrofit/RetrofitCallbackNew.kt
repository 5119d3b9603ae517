/*
 * Adapts Retrofit's Callback into two abstract hooks. Successful HTTP responses go straight to
 * onSuccess. Non-2xx responses and transport failures are each turned into an ErrorModelNew and
 * passed to onError. For error responses the body is first parsed as JSON, with a localized
 * status-code message as the fallback.
 */
package ru.velrefen.app.retrofit

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Objects

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ru.velrefen.App
import ru.velrefen.R
import ru.velrefen.data.ErrorModelNew

abstract class RetrofitCallbackNew<T> : Callback<T> {

	override fun onResponse(call: Call<T>, response: Response<T>) {
		// isSuccessful covers the 2xx range; every other status, such as 404 or 500, goes through
		// parseError instead of onSuccess.
		if (response.isSuccessful) onSuccess(call, response) else parseError(response)
	}

	// Network failures are reported with local negative error codes
	override fun onFailure(call: Call<T>, t: Throwable) {
		val errorMessage: String
		// Exactly one branch runs, and each assigns errorMessage, so the val is always initialized
		// before use; any other Throwable falls into the -12 branch.
		val errorCode = when (t) {
			is UnknownHostException, is ConnectException -> {
				errorMessage = App.getContext().resources.getString(R.string.no_internet_connection_error)
				-10
			}
			is SocketTimeoutException -> {
				errorMessage = App.getContext().resources.getString(R.string.long_connection)
				-11
			}
			else -> {
				errorMessage = App.getContext().resources.getString(R.string.parse_error)
				-12
			}
		}

		onError(ErrorModelNew(errorCode = errorCode.toString(), errorMessage = errorMessage))
	}

	abstract fun onSuccess(call: Call<T>, response: Response<T>)

	abstract fun onError(errorModel: ErrorModelNew)

	private fun parseError(response: Response<T>) {
		try {
			// Reading the body can throw IOException, which the outer catch handles; a JSON
			// problem is handled by the inner catch instead.
			val rawErrorBody = Objects.requireNonNull(response.errorBody())?.string()
			try {
				onError(Gson().fromJson(rawErrorBody, object : TypeToken<ErrorModelNew>() {}.type))
			} catch (e: Exception) {
				// Reached when the body is not valid JSON for ErrorModelNew, so the HTTP status
				// code and a generic message are used.
				onError(
					ErrorModelNew(
						errorCode = response.code().toString(),
						errorMessage = getError(response)
					)
				)
			}
		} catch (e: IOException) {
			onError(ErrorModelNew(response.raw().toString()))
		}
	}

	private fun getError(response: Response<T>): String {
		// For example, a 404 is not listed, so the result is the unspecified_error text followed
		// by " (404)".
		val errorResID = when (response.code()) {
			400 -> R.string.bad_request
			401 -> R.string.unauthorized
			402 -> R.string.payment_required
			403 -> R.string.forbidden
			500 -> R.string.internal_server_error
			503 -> R.string.server_updating
			else -> R.string.unspecified_error
		}
		return App.getContext().resources.getString(errorResID) + " (" + response.code() + ")"
	}
}
