/*
 * Checks BaseViewModel's error handling and version check through MainViewModel against the stub
 * server. Each error goes in through handleError, and the test runs the main looper until the
 * LiveData it should change has changed: a 401 logs out, clears the session and reloads the
 * toggles, while other codes set iconMessage unless dismissed. The version check is tried twice,
 * once against the stub's answer and once against a closed port, where the failure becomes the
 * no-connection text.
 */
package ru.velrefen.app.screens._base

import androidx.lifecycle.MutableLiveData
import java.net.ServerSocket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.velrefen.App
import ru.velrefen.app.screens.main.MainViewModel
import ru.velrefen.awaitMain
import ru.velrefen.data.ErrorModelNew
import ru.velrefen.data.LocalRepository
import ru.velrefen.data.SharedPreferencesHelper
import ru.velrefen.domain.models.CheckVersionResultNew
import ru.velrefen.domain.models.ToggleSubType
import ru.velrefen.domain.models.ToggleType
import ru.velrefen.modern.domain.data.network.APIMethodsNew
import ru.velrefen.modern.domain.data.repository.version_app.AppVersionRepository
import ru.velrefen.stubs.ApiStubServer

@RunWith(RobolectricTestRunner::class)
class BaseViewModelTest {
    /**
     * The stub server is started before the view model exists, since the version-check test waits
     * for a result without calling anything itself.
     */
    private val viewModel = ApiStubServer.started().let { MainViewModel() }

    @Test
    fun unauthorizedLogsOutAndReloadsTheToggles() {
        LocalRepository.getInstance().setRegistered("+79990000000", "tenant-token")
        // dismissError only hides the message; a 401 still logs out.
        viewModel.handleError(ErrorModelNew(errorCode = "401"), dismissError = true)
        awaitMain { viewModel.logOutEvent.value == true }

        assertFalse(LocalRepository.getInstance().isRegistered)
        assertNull(LocalRepository.getInstance().authToken)
        // stub toggles: analytics off with amplitude on, security on with biometry off
        assertFalse(SharedPreferencesHelper.getToggleEnabled(ToggleType.ANALYTICS))
        assertFalse(SharedPreferencesHelper.getToggleItemEnabled(ToggleSubType.AMPLITUDE))
        assertFalse(SharedPreferencesHelper.getToggleItemEnabled(ToggleSubType.BIOMETRY))
        assertNull(viewModel.iconMessage.value)
    }

    @Test
    fun otherErrorsAreShownUnlessDismissed() {
        viewModel.handleError(ErrorModelNew("Сервер занят", "500"), dismissError = true)
        awaitMain { viewModel.isLoading.value == false }
        assertNull(viewModel.iconMessage.value)

        viewModel.handleError(ErrorModelNew("Сервер занят", "500"))
        awaitMain { viewModel.iconMessage.value != null }
        assertEquals("Сервер занят", viewModel.iconMessage.value)
        assertNull(viewModel.logOutEvent.value)
    }

    @Test
    fun versionCheckAnswersOrReportsADownServer() {
        awaitMain { viewModel.checkVersionResult.value != null }
        assertTrue(viewModel.checkVersionResult.value!!.updateRequired)

        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so the call fails to connect.
        val closed = "http://localhost:${ServerSocket(0).use { it.localPort }}/"
        val api = App.appComponent.retrofit().newBuilder().baseUrl(closed).build().create(APIMethodsNew::class.java)
        val error = MutableLiveData<String>()
        // Its own scope and LiveData are passed in, so the failure lands in error and not in the
        // view model's fields.
        viewModel.checkVersion(CoroutineScope(Dispatchers.Main), AppVersionRepository("rbi", api), MutableLiveData<CheckVersionResultNew>(), error)
        awaitMain { error.value != null }
        assertEquals("Нет подключения к интернету", error.value)
    }
}
