/*
 * Writes session, settings, toggle and meter values through LocalRepository and
 * SharedPreferencesHelper, then reads them back from Robolectric's preferences. The session test
 * fills every value the app keeps and checks that clear() returns each one to its default,
 * including the push service's own preferences file. The toggle test shows that a main toggle
 * turned off masks its sub-items. The meter test shows that lists are kept under their own key.
 */
package ru.velrefen.data

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.velrefen.App
import ru.velrefen.BuildConfig
import ru.velrefen.domain.models.Toggle
import ru.velrefen.domain.models.ToggleSubType
import ru.velrefen.domain.models.ToggleType
import ru.velrefen.domain.models.meters.Meter

/** Local preferences, through LocalRepository where the app goes through it. */
@RunWith(RobolectricTestRunner::class)
class SharedPreferencesHelperTest {
    private val repository = LocalRepository.getInstance()

    @Test
    fun storesTheSessionAndClearsItBackToTheDefaults() {
        // Before anything is saved, the endpoint is the first of the build's router endpoints.
        assertEquals(BuildConfig.ROUTER_ENDPOINT[0], repository.endpoint)
        repository.endpoint = "http://localhost:1/"
        assertEquals("http://localhost:1/", repository.endpoint)

        repository.setRegistered("+79990000000", "tenant-token")
        assertEquals("+79990000000" to "tenant-token", repository.userPhone to repository.authToken)
        assertTrue(repository.isRegistered)
        SharedPreferencesHelper.setPinCode("1234")
        SharedPreferencesHelper.setIsChatOpened(true)
        SharedPreferencesHelper.saveUserBaseConfigurationItemId("42")
        SharedPreferencesHelper.setPrefRequestPermissionFirst(false)
        SharedPreferencesHelper.setAvailableRouter(false)
        // A separate preferences file, written here only to prove that clear() empties it too.
        val push = App.getContext().getSharedPreferences("com.pushserver.android.PreferencesStore", Context.MODE_PRIVATE)
        push.edit().putString("token", "push").apply()

        repository.clear()
        assertEquals(BuildConfig.ROUTER_ENDPOINT[0], repository.endpoint)
        assertFalse(repository.isRegistered)
        assertNull(repository.authToken)
        assertNull(SharedPreferencesHelper.getPinCode())
        assertFalse(SharedPreferencesHelper.getIsChatOpened())
        assertNull(SharedPreferencesHelper.getUserBaseConfigurationItemId())
        // These two flags default to true, so clearing turns them back on rather than off.
        assertTrue(SharedPreferencesHelper.getPrefRequestPermissionFirst())
        assertTrue(SharedPreferencesHelper.getAvailableRouter())
        assertTrue(push.all.isEmpty())
    }

    @Test
    fun togglesDefaultOnUntilSavedAsMainAndSub() {
        // With nothing saved, main toggles and sub-items both read as on.
        assertTrue(SharedPreferencesHelper.getToggleEnabled(ToggleType.ANALYTICS))
        assertTrue(SharedPreferencesHelper.getToggleItemEnabled(ToggleSubType.AMPLITUDE))
        assertTrue(SharedPreferencesHelper.getToggleItemEnabled(ToggleSubType.BIOMETRY))

        // The main toggle is off, so its amplitude item reads off even though it is saved as on.
        repository.saveToggle(Toggle("analytics", false, listOf(Toggle.Item("amplitude", true))))
        assertFalse(SharedPreferencesHelper.getToggleEnabled(ToggleType.ANALYTICS))
        assertFalse(SharedPreferencesHelper.getToggleItemEnabled(ToggleSubType.AMPLITUDE))
        repository.saveToggle(Toggle("analytics", true, listOf(Toggle.Item("amplitude", true))))
        assertTrue(SharedPreferencesHelper.getToggleItemEnabled(ToggleSubType.AMPLITUDE))
    }

    @Test
    fun readsBackTheMetersWrittenUnderTheirKey() {
        assertTrue(SharedPreferencesHelper.getMeterNewNameList().isEmpty())
        val meters = listOf(Meter(1, "Кухня, холодная"), Meter(2, null))
        // A list under another key is written too, so reading the meter list proves it picks only
        // its own key.
        SharedPreferencesHelper.setList("otherList", listOf(Meter(3, "Ванная")))
        SharedPreferencesHelper.setList(SharedPreferencesHelper.PREF_METER_LIST_NEW_NAME, meters)
        assertEquals(meters, SharedPreferencesHelper.getMeterNewNameList())
    }
}
