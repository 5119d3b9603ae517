/*
 * Dagger singleton graph over RetrofitModule: its factory binds the router context string, and
 * callers pull the shared Retrofit and the version repository from it.
 */
package ru.velrefen.modern.di

import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton
import retrofit2.Retrofit
import ru.velrefen.modern.domain.data.repository.version_app.AppVersionRepository

@Singleton
@Component(modules = [RetrofitModule::class])
interface AppComponent {
    fun retrofit(): Retrofit

    fun appVersionRepository(): AppVersionRepository

    @Component.Factory
    interface Factory {
        fun create(@BindsInstance routerContext: String): AppComponent
    }
}
