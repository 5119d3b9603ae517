package ru.velrefen.modern.domain.data.repository.version_app

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.Response
import ru.velrefen.domain.models.CheckVersionResultNew
import ru.velrefen.modern.domain.data.network.APIMethodsNew

class AppVersionRepository(private val routerContext: String, private val api: APIMethodsNew) {
    /** Asks the server once per collection; the App-Version header carries the installed version. */
    val checkVersion: Flow<Response<CheckVersionResultNew>>
        get() = flow { emit(api.checkVersion(routerContext)) }
}
