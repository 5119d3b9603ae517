/*
 * Retrofit endpoint for the version check: one suspending GET whose raw Response lets callers read
 * the status as well as the body.
 */
package ru.velrefen.modern.domain.data.network

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import ru.velrefen.domain.models.CheckVersionResultNew

interface APIMethodsNew {
    @GET("api/v1/version/check")
    suspend fun checkVersion(@Query("routerContext") routerContext: String): Response<CheckVersionResultNew>
}
