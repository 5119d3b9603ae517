/*
 * Checks the HTTP stack that RetrofitManager.getAPIService() builds. The first test points
 * LocalRepository's endpoint at a local MockWebServer and reads the headers of the requests it
 * records. The second test reads a parsed body from ApiStubServer. Every call runs synchronously
 * with execute(), so each response has come back before the next step.
 */
package ru.velrefen.modern.di

import android.os.Build
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.velrefen.app.retrofit.RetrofitManager
import ru.velrefen.data.LocalRepository
import ru.velrefen.stubs.ApiStubServer

/** The shared HTTP stack, as the legacy calls reach it through RetrofitManager. */
@RunWith(RobolectricTestRunner::class)
class RetrofitModuleTest {

    @Test
    fun sendsTokensOnlyWhenSetAndTheDeviceAlways() {
        MockWebServer().use { server ->
            repeat(2) { server.enqueue(MockResponse().setBody("[]")) }
            val repository = LocalRepository.getInstance()
            repository.endpoint = server.url("/").toString()

            RetrofitManager.getAPIService().getToggles().execute()
            // takeRequest gives recorded requests in the order they arrived, so this is the first
            // call, which was made before any token was set.
            val anonymous = server.takeRequest()
            assertNull(anonymous.getHeader("X-Authorization"))
            assertNull(anonymous.getHeader("X-Auth-Tenant-Token"))
            assertEquals("1.0.0", anonymous.getHeader("App-Version"))
            assertEquals(
                "Android ${Build.VERSION.RELEASE}; ${Build.MANUFACTURER} ${Build.MODEL}; ru.velrefen/1.0.0",
                anonymous.getHeader("User-Agent")
            )

            repository.tmpAuthToken = "tmp-token"
            repository.authToken = "tenant-token"
            RetrofitManager.getAPIService().getToggles().execute()
            val signedIn = server.takeRequest()
            assertEquals("tmp-token", signedIn.getHeader("X-Authorization"))
            assertEquals("tenant-token", signedIn.getHeader("X-Auth-Tenant-Token"))
        }
    }

    @Test
    fun readsAnIntSentAsAString() {
        ApiStubServer.started()
        // the stub data sends this advert's commentsCount as "12"
        assertEquals(12, RetrofitManager.getAPIService().advertInfo(101).execute().body()!!.commentsCount)
    }
}
