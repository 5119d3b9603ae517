package ru.velrefen.app.screens.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import ru.velrefen.App
import ru.velrefen.app.screens._base.BaseViewModel
import ru.velrefen.domain.models.CheckVersionResultNew

/** Checks the app's version with the server as soon as the start screen is made. */
class MainViewModel : BaseViewModel() {
    private val _checkVersionResult = MutableLiveData<CheckVersionResultNew>()
    val checkVersionResult: LiveData<CheckVersionResultNew> = _checkVersionResult
    private val _errorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String> = _errorMessage

    init {
        checkVersion(viewModelScope, App.appComponent.appVersionRepository(), _checkVersionResult, _errorMessage)
    }
}
