/*
 * Drives BaseActivity and AppFragment through a real MainActivity set up by Robolectric, whose
 * container holds the add-account screen. The stub server runs before the activity is built, and
 * each test first waits for the version check's icon dialog, so later dialog counts start from
 * one. A dialog is seen either as a MessageIconDialog fragment in a fragment manager or through
 * the latest shown Dialog's title and message. Every wait goes through awaitMain, because the view
 * model's LiveData and the fragment transactions land on the main looper.
 */
package ru.velrefen.app.screens._base

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.velrefen.App
import ru.velrefen.R
import ru.velrefen.app.screens._base.ui.dialog.MessageIconDialog
import ru.velrefen.app.screens._base.ui.dialog.WaitingDialog
import ru.velrefen.app.screens.addpersonalaccount.AddPersonalAccountFragment
import ru.velrefen.app.screens.main.MainActivity
import ru.velrefen.awaitMain
import ru.velrefen.data.ErrorModelNew
import ru.velrefen.data.LocalRepository
import ru.velrefen.data.ModelError
import ru.velrefen.latestDialog
import ru.velrefen.stubs.ApiStubServer
import ru.velrefen.texts

/** BaseActivity and AppFragment, through MainActivity and the add-account screen it hosts. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * setup() runs the activity through create, start and resume, so its fragments and view model
     * are live when the fields below read them.
     */
    private val controller = ApiStubServer.started().let { Robolectric.buildActivity(MainActivity::class.java).setup() }
    private val activity = controller.get()
    private val fragment = activity.supportFragmentManager.findFragmentById(R.id.container) as AddPersonalAccountFragment

    init {
        // the version check's answer comes first
        awaitMain { iconDialogs() == 1 }
    }

    /**
     * Counts only dialogs held directly by the activity; ones in a screen's child fragment manager
     * are counted apart.
     */
    private fun iconDialogs() = activity.supportFragmentManager.fragments.count { it is MessageIconDialog }

    @Test
    fun activityShowsTheViewModelsLoadingAndErrors() {
        activity.viewModel.isLoading(true)
        awaitMain { activity.supportFragmentManager.findFragmentByTag(WaitingDialog::class.java.name) != null }
        activity.viewModel.isLoading(false)
        awaitMain { activity.supportFragmentManager.findFragmentByTag(WaitingDialog::class.java.name) == null }

        // The code-less error and the 403 together raise the count by just one, and the dialog
        // left showing is the 403's.
        activity.viewModel.responseErrorNew.value = ErrorModelNew("Без кода")
        activity.viewModel.responseError.value = ModelError("Нет доступа", 403)
        awaitMain { iconDialogs() == 2 }
        assertEquals(listOf("Внимание", "Нет доступа"), latestDialog()!!.texts())
        activity.viewModel.responseErrorNew.value = ErrorModelNew("Сервер занят", "500")
        awaitMain { iconDialogs() == 3 }
        assertEquals(listOf("Внимание", "Сервер занят"), latestDialog()!!.texts())
        activity.viewModel.showIconMessage("Готово")
        awaitMain { iconDialogs() == 4 }
        assertEquals(listOf("Внимание", "Готово"), latestDialog()!!.texts())
    }

    @Test
    fun errorsShowOneDialogEachAfterARestart() {
        val screen = ModelFragment()
        activity.supportFragmentManager.beginTransaction().add(screen, null).commitNow()
        // A full stop and restart must not leave extra observers behind: one error afterwards
        // should give exactly one more activity dialog and one in the screen.
        controller.pause().stop().restart().start().resume()
        activity.viewModel.responseErrorNew.value = ErrorModelNew("Сервер занят", "500")
        // Waiting for more than one and then asserting exactly two lets a doubled observer show up
        // as a third dialog.
        awaitMain { iconDialogs() > 1 }
        assertEquals(2, iconDialogs())
        assertEquals(1, screen.childFragmentManager.fragments.count { it is MessageIconDialog })
    }

    @Test
    fun activityShowsAndHidesTheKeyboard() {
        val field = activity.findViewById<EditText>(R.id.account_number)
        val keyboard = shadowOf(activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        activity.showKeyboard(field)
        assertTrue(keyboard.isSoftInputVisible)
        shadowOf(activity).setCurrentFocus(field)
        activity.hideKeyboard()
        assertFalse(keyboard.isSoftInputVisible)
    }

    @Test
    fun fragmentOpensItsDialogs() {
        fragment.showMessage("Сообщение")
        awaitMain { latestDialog()?.texts()?.get(1) == "Сообщение" }
        fragment.showIconMessage("Ошибка")
        awaitMain { latestDialog()?.texts() == listOf("Внимание", "Ошибка") }
        fragment.showYesNoDialog("Удалить?", "Да", "Нет", 7)
        awaitMain { latestDialog()?.texts()?.get(1) == "Удалить?" }
        val question = latestDialog() as AlertDialog
        assertEquals("Да", question.getButton(AlertDialog.BUTTON_POSITIVE).text)
        assertEquals("Нет", question.getButton(AlertDialog.BUTTON_NEGATIVE).text)

        // A second loading dialog replaces the first rather than stacking, and hideLoadingDialog
        // dismisses whichever one is current.
        fragment.showLoadingDialog("Первое")
        val first = latestDialog() as ProgressDialog
        fragment.showLoadingDialog("Второе")
        val second = latestDialog() as ProgressDialog
        assertFalse(first.isShowing)
        assertEquals("Второе", shadowOf(second).message)
        fragment.hideLoadingDialog()
        assertFalse(second.isShowing)
    }

    @Test
    fun fragmentSetsUpTheToolbar() {
        // The icon is made visible first so that setupToolbar's hiding of it can be seen.
        activity.mainIcon.visibility = View.VISIBLE
        fragment.setupToolbar()
        assertEquals(View.GONE, activity.mainIcon.visibility)
        fragment.hideToolbar()
        assertFalse(activity.supportActionBar!!.isShowing)
        fragment.showToolbar()
        // Showing is awaited through the main looper, while the hide above is asserted at once.
        awaitMain { activity.supportActionBar!!.isShowing }
    }

    @Test
    fun fragmentLogsOutToAFreshStart() {
        LocalRepository.getInstance().setRegistered("+79990000000", "tenant-token")
        // logout clears the token, starts MainActivity as a fresh task that wipes the old one, and
        // finishes this activity.
        fragment.logout()
        val next = shadowOf(App.getContext() as android.app.Application).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags)
        assertTrue(activity.isFinishing)
        assertNull(LocalRepository.getInstance().authToken)
    }

    /** A screen that shows the activity's view model, as screens with a view model do. */
    class ModelFragment : AppFragment() {
        /**
         * Shares the activity's view model, so one error reaches both the activity and this
         * screen.
         */
        override val viewModel: BaseViewModel get() = (requireActivity() as MainActivity).viewModel
        /**
         * A bare View is enough, as only the dialogs this screen opens are looked at.
         */
        override fun getLayoutView(inflater: LayoutInflater, container: ViewGroup?) = View(inflater.context)
        override fun onCreateViewCustom(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?, view: View) = Unit
        override fun clearStackBeforeOpen() = false
    }
}
