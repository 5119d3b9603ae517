/*
 * Keeps the running application and its dependency component in statics, both set in onCreate;
 * reading either before onCreate has run throws, as both are lateinit.
 */
package ru.velrefen

import android.app.Application
import android.content.Context
import ru.velrefen.modern.di.AppComponent
import ru.velrefen.modern.di.DaggerAppComponent

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        appComponent = DaggerAppComponent.factory().create(BuildConfig.FLAVOR)
    }

    companion object {
        private lateinit var instance: App

        @JvmStatic
        lateinit var appComponent: AppComponent
            private set

        @JvmStatic
        fun getContext(): Context = instance
    }
}
