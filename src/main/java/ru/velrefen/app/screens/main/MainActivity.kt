/*
 * Hosts the add-account form and shows version messages from MainViewModel. initView adds the form
 * only when the container is empty, so a recreated activity keeps its restored fragment instead of
 * stacking a second one. Both a required update and a failed check open the same icon dialog, with
 * messageId 1201.
 */
package ru.velrefen.app.screens.main

import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import ru.velrefen.R
import ru.velrefen.app.screens._base.BaseActivity
import ru.velrefen.app.screens.addpersonalaccount.AddPersonalAccountFragment

/** The start screen: it hosts the add-account screen and shows the answer of the version check. */
class MainActivity : BaseActivity() {

    lateinit var mainIcon: ImageView

    override val viewModel: MainViewModel by lazy { ViewModelProvider(this).get(MainViewModel::class.java) }

    override fun setContentView() = setContentView(R.layout.activity_main)

    override fun initView() {
        mainIcon = findViewById(R.id.main_icon)
        if (supportFragmentManager.findFragmentById(R.id.container) == null) {
            supportFragmentManager.beginTransaction().add(R.id.container, AddPersonalAccountFragment()).commit()
        }
    }

    override fun subscribeToViewModel() {
        val title = getString(R.string.new_version_default_title_4_0_0)
        viewModel.checkVersionResult.observe(this) {
            // A check that needs no update shows nothing.
            if (it.updateRequired) showIconMessage(title, it.message, VERSION_MESSAGE_ID)
        }
        viewModel.errorMessage.observe(this) { showIconMessage(title, it, VERSION_MESSAGE_ID) }
    }

    companion object {
        private const val VERSION_MESSAGE_ID = 1201
    }
}
