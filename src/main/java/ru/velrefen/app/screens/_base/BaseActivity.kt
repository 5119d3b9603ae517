/*
 * Base activity that binds a BaseViewModel to shared UI feedback. The view model's loading flag
 * toggles a WaitingDialog in supportFragmentManager. Its error and icon-message LiveData open a
 * MessageIconDialog under a common default title. Subclasses supply the content, view setup, extra
 * subscriptions and the view model itself. Small helpers hide or show the soft keyboard and
 * resolve two theme colors.
 */
package ru.velrefen.app.screens._base

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import ru.velrefen.App
import ru.velrefen.R
import ru.velrefen.app.screens._base.ui.dialog.MessageIconDialog
import ru.velrefen.app.screens._base.ui.dialog.WaitingDialog

/**
 * onCreate runs the content, view and view model setup in a fixed order. The first onStart wires the
 * shared loading and error dialogs.
 */
abstract class BaseActivity : AppCompatActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Content is set before initView runs, so the views it sets up already exist.
		setContentView()
		initView()
		subscribeToViewModel()
	}

	abstract fun initView()

	abstract fun subscribeToViewModel()

	abstract fun setContentView()

	abstract val viewModel: BaseViewModel

	/** Set by the first onStart: the observers it adds stay through later stops and starts. */
	private var observing = false

	override fun onStart() {
		super.onStart()
		if (observing) return
		// viewModel is non-null here, so unlike AppFragment the flag is set unconditionally;
		// observers are removed when the activity is destroyed.
		observing = true
		viewModel.let { viewModel ->
			viewModel.isLoading().observe(this) {
				if (it) WaitingDialog.show(supportFragmentManager)
				else WaitingDialog.dismiss(supportFragmentManager)
			}
			viewModel.responseError.observe(this) {
				showIconMessage(getString(R.string.new_version_default_title_4_0_0), it.errorMessage, it.code)
			}
			viewModel.responseErrorNew.observe(this) {
				// Only errors that carry an errorCode are shown.
				it.errorCode?.let { errorCode ->
					showIconMessage(getString(R.string.new_version_default_title_4_0_0), it.message, errorCode)
				}
			}
			viewModel.iconMessage.observe(this) {
				showIconMessage(getString(R.string.new_version_default_title_4_0_0), it, 1201)
			}
		}
	}

	open fun showIconMessage(title: String?, msg: String?, messageId: Int) {
		MessageIconDialog.open(this, R.drawable.ic_alert, title, msg, getString(R.string.ok), messageId)
	}

	open fun showIconMessage(title: String?, msg: String?, errorCode: String) {
		MessageIconDialog.open(this, R.drawable.ic_alert, title, msg, getString(R.string.ok), errorCode)
	}

	open fun showIconMessage(
		@DrawableRes icon: Int?,
		title: String?,
		msg: String?,
		buttonMessage: String?,
		messageId: Int
	) {
		// A null icon falls back to ic_alert, and null button text falls back to the ok string.
		MessageIconDialog.open(this, icon ?: R.drawable.ic_alert, title, msg, buttonMessage ?: getString(R.string.ok), messageId)
	}

	fun hideKeyboard() {
		// Without a focused view nothing is hidden, since the window token comes from that view.
		currentFocus?.let {
			val keyboard = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
			keyboard.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
		}
	}

	fun showKeyboard(view: View) {
		val keyboard = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
		keyboard.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
	}

	/**
	 * Both colors are read from the application context on each call and wrapped as single-color
	 * ColorStateLists; subclasses may override them.
	 */
	open fun getAlertColor() = ColorStateList.valueOf(
		ContextCompat.getColor(App.getContext(), R.color.alert_main)
	)

	open fun getMainTextColor() = ColorStateList.valueOf(
		ContextCompat.getColor(App.getContext(), R.color.on_bkg_additional_basic)
	)
}
