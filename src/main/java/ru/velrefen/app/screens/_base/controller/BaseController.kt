package ru.velrefen.app.screens._base.controller

/** Holds the screen a controller works for, from onTakeView on. */
abstract class BaseController<V : MVC.ViewOperations> {
    var view: V? = null
        private set

    open fun onTakeView(view: V, fromSaveInstanceState: Boolean) {
        this.view = view
    }
}
