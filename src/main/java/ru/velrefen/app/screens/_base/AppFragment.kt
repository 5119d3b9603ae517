/*
 * Base fragment that every screen builds on. It wires view creation, the view model's loading and
 * error LiveData, and dialogs into one lifecycle. onCreateView inflates either a supplied view or
 * getLayoutId() and passes the result to onCreateViewCustom. onViewCreated then runs initViews
 * before subscribeToViewModel. Two loading indicators coexist: a ProgressDialog held in
 * progressDialog, and a WaitingDialog in the child fragment manager. hideLoadingDialog clears both
 * of them. Rx subscriptions registered via addDisposable, addDisposables or connect live until
 * onDestroy.
 */
package ru.velrefen.app.screens._base

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.CallSuper
import androidx.fragment.app.DialogFragment

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import ru.velrefen.R
import ru.velrefen.app.screens._base.controller.MVC
import ru.velrefen.app.screens._base.ui.BaseSimpleFragment
import ru.velrefen.app.screens._base.ui.dialog.MessageDialog
import ru.velrefen.app.screens._base.ui.dialog.MessageIconDialog
import ru.velrefen.app.screens._base.ui.dialog.WaitingDialog
import ru.velrefen.app.screens._base.ui.dialog.YesNoDialog
import ru.velrefen.app.screens.main.MainActivity
import ru.velrefen.helpers.ProfileHelper
import ru.velrefen.utils.isCommonAuth
import ru.velrefen.utils.isMoeAuth

abstract class AppFragment : BaseSimpleFragment(), MVC.ViewOperations {

	abstract fun onCreateViewCustom(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
		view: View
	)

	/**
	 * Shared by the add helpers and connect, and disposed once in onDestroy.
	 */
	protected val disposables = CompositeDisposable()

	protected fun addDisposable(disposable: Disposable) = disposables.add(disposable)

	protected fun addDisposables(vararg disposable: Disposable) = disposables.addAll(*disposable)

	protected open fun needsShowMainIcon() = false
	open fun canOnBackPressed() = false

	abstract fun clearStackBeforeOpen(): Boolean

	private var progressDialog: ProgressDialog? = null

	open val viewModel: BaseViewModel? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		initViews()
		subscribeToViewModel()
	}

	@CallSuper
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		// If getLayoutView returns null, getLayoutId() is inflated; its default is -1, so a
		// subclass that supplies neither has no layout to inflate.
		return (getLayoutView(inflater, container) ?: inflater.inflate(
			getLayoutId(),
			container,
			false
		)).also {
			onCreateViewCustom(inflater, container, savedInstanceState, it)
		}
	}

	/** Set once onStart has added the observers, which stay through later stops and starts. */
	private var observing = false

	override fun onStart() {
		super.onStart()
		if (observing) return
		// When viewModel is null the flag stays false, so a later onStart tries again; observers
		// use the fragment itself as lifecycle owner.
		observing = viewModel != null
		viewModel?.isLoading()?.observe(this) {
			// This spinner goes to parentFragmentManager, so it is managed apart from the
			// child-manager WaitingDialog that showLoadingDialog and hideLoadingDialog use.
			if (it) WaitingDialog.show(parentFragmentManager)
			else WaitingDialog.dismiss(parentFragmentManager)
		}
		viewModel?.responseError?.observe(this) {
			showIconMessage("", it.errorMessage, it.code)
		}
		viewModel?.responseErrorNew?.observe(this) {
			// Errors without an errorCode are dropped silently.
			it.errorCode?.let { errorCode ->
				showIconMessage("", it.message, errorCode)
			}
		}
		viewModel?.iconMessage?.observe(this) {
			// The LiveData value is used as the dialog title with an empty body, under the same id
			// 1201 that showMessage(text) uses.
			showIconMessage(it, "", 1201)
		}
		viewModel?.logOutEvent?.observe(this) {
			logout()
		}
	}

	fun getMainActivity() = activity as? MainActivity

	open fun showBackButton() = true

	open fun initViews() = Unit

	open fun getLayoutId(): Int = -1

	open fun getMenuId() = R.menu.empty_menu

	open fun getTitle() = ""

	fun getToolbarTextColor() = R.color.on_bkg_main_header

	open fun subscribeToViewModel() = Unit

	fun setupToolbar() {
		(activity as? MainActivity)?.apply {
			mainIcon.visibility = if (needsShowMainIcon()) View.VISIBLE else View.GONE
		}
	}

	fun hideToolbar() {
		(activity as? MainActivity)?.supportActionBar?.hide()
	}

	fun showToolbar() {
		(activity as? MainActivity)?.supportActionBar?.show()
	}

	override fun showMessage(text: String, messageId: Int) {
		MessageDialog.open(this, text, messageId)
	}

	override fun showIconMessage(title: String, msg: String, messageId: Int) {
		MessageIconDialog.open(this, R.drawable.ic_alert, title, msg, getString(R.string.ok), messageId)
	}

	override fun showIconMessage(title: String, msg: String, errorCode: String) {
		MessageIconDialog.open(this, R.drawable.ic_alert, title, msg, getString(R.string.ok), errorCode)
	}

	override fun showYesNoDialog(text: String, yesButton: String, noButton: String, messageId: Int) {
		YesNoDialog.open(this, text, yesButton, noButton, messageId)
	}

	override fun showMessage(text: String) {
		showMessage(text, 1201)
	}

	override fun showIconMessage(text: String) {
		showIconMessage(getString(R.string.new_version_default_title_4_0_0), text, 1201)
	}

	override fun showLoadingDialog() {
		WaitingDialog.show(childFragmentManager)
	}

	override fun showLoadingDialog(message: String) {
		// Dismissing first lets the new message replace an open dialog, because
		// showLoadingDialogNoRemove does nothing while one is held.
		hideLoadingDialog()
		try {
			showLoadingDialogNoRemove(message)
		} catch (e: IllegalStateException) {

		}
	}

	override fun showLoadingDialogNoRemove(message: String) {
		// Only one ProgressDialog exists at a time; a repeated call keeps the first message. It is
		// non-cancelable, so only hideLoadingDialog closes it.
		if (progressDialog == null) {
			try {
				progressDialog = ProgressDialog(activity).apply {
					setCancelable(false)
				}
				progressDialog?.setMessage(message)
				progressDialog?.show()
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
	}

	override fun hideLoadingDialog() {
		progressDialog?.apply {
			try {
				dismiss()
			} catch (e: Exception) {

			}
			// Cleared even when dismiss throws, so the next show builds a fresh dialog.
			progressDialog = null
		}
		WaitingDialog.dismiss(childFragmentManager)
	}

	protected fun showDialogFragment(dialogFragment: DialogFragment) {
		// The class name serves as tag, so at most one dialog of each class is attached; a second
		// call while it is showing is ignored.
		if (childFragmentManager.findFragmentByTag(dialogFragment::class.java.name) == null) {
			dialogFragment.show(childFragmentManager, dialogFragment::class.java.name)
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		// After dispose, the CompositeDisposable immediately disposes anything added later, so
		// subscriptions made after onDestroy never run.
		disposables.dispose()
	}

	fun Disposable.connect() {
		disposables.add(this)
	}

	override fun logout() {
		// requireActivity throws if the fragment is no longer attached.
		ProfileHelper.logout(requireActivity(), isMoeAuth(), isCommonAuth())
	}
}
