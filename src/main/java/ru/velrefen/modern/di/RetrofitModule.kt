/*
 * Provides the app's network stack through Dagger as singletons: a Gson instance and a body-level
 * logging interceptor feed the OkHttp client, the client and Gson feed Retrofit, Retrofit creates
 * the APIMethodsNew service, and that service plus a String from the graph builds
 * AppVersionRepository. Two inner interceptors add headers to every request before it is sent.
 * Interceptors run in the order they are added, so the logger sees each request with the auth,
 * User-Agent and App-Version headers already set.
 */
package ru.velrefen.modern.di

import android.content.Context
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ru.velrefen.App
import ru.velrefen.BuildConfig
import ru.velrefen.R
import ru.velrefen.app.retrofit.RetrofitManager
import ru.velrefen.data.LocalRepository
import ru.velrefen.helpers.DeviceHelper
import ru.velrefen.modern.domain.data.network.APIMethodsNew
import ru.velrefen.modern.domain.data.repository.version_app.AppVersionRepository

@Module
class RetrofitModule {

    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient, gson: Gson): Retrofit =
        Retrofit.Builder()
            .baseUrl(BuildConfig.ROUTER_ENDPOINT[0])
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(okHttpClient)
            .callbackExecutor(ContextCompat.getMainExecutor(App.getContext()))
            .build()

    @Provides
    @Singleton
    fun provideOkHttp(httpLoggingInterceptor: HttpLoggingInterceptor): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor())
            .addInterceptor(UserAgentInterceptor())
            .addInterceptor(httpLoggingInterceptor)
            .connectTimeout(1, TimeUnit.MINUTES)
            .readTimeout(1, TimeUnit.MINUTES)
            .writeTimeout(1, TimeUnit.MINUTES)
            .callTimeout(1, TimeUnit.MINUTES)
            .build()

    @Provides
    @Singleton
    fun provideHttpLoggingInterceptor(): HttpLoggingInterceptor =
        HttpLoggingInterceptor().apply {
            // BODY logs full request and response bodies, so the two token headers are masked in
            // the log output below.
            level = HttpLoggingInterceptor.Level.BODY
            redactHeader("X-Authorization")
            redactHeader("X-Auth-Tenant-Token")
        }

    /**
     * The exclusion strategy returns false for every field and class, so nothing is skipped; Int
     * fields are read through the adapter from RetrofitManager.
     */
    @Provides
    @Singleton
    fun provideGson(): Gson =
        GsonBuilder()
            .setExclusionStrategies(object : ExclusionStrategy {
                override fun shouldSkipField(f: FieldAttributes): Boolean = false

                override fun shouldSkipClass(clazz: Class<*>): Boolean = false
            })
            .registerTypeAdapter(
                Int::class.java,
                RetrofitManager.getStringToIntegerTypeAdapter()
            ).create()

    @Provides
    @Singleton
    fun provideApiMethods(retrofit: Retrofit): APIMethodsNew {
        return retrofit.create(APIMethodsNew::class.java)
    }

    /**
     * routerContext must be bound as a String elsewhere in the Dagger graph.
     */
    @Provides
    @Singleton
    fun provideAppVersionRepository(
        routerContext: String,
        apiService: APIMethodsNew
    ): AppVersionRepository {
        return AppVersionRepository(routerContext, apiService)
    }

    /**
     * Reads both tokens from LocalRepository on every request, so a token change takes effect
     * without rebuilding the client; a header is added only when its token is non-empty, and
     * header() replaces any existing value of that name.
     */
    inner class AuthInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val originalRequest = chain.request()
            val requestBuilder = originalRequest.newBuilder()

            val tmpAuthToken = LocalRepository.getInstance().tmpAuthToken
            val authToken = LocalRepository.getInstance().authToken
            if (!TextUtils.isEmpty(tmpAuthToken)) requestBuilder.header(
                "X-Authorization",
                tmpAuthToken
            )
            if (!TextUtils.isEmpty(authToken)) requestBuilder.header(
                "X-Auth-Tenant-Token",
                authToken
            )
            // Re-applies the original method and body; the builder from newBuilder already carries
            // them, so the request stays as it was.
            requestBuilder
                .method(originalRequest.method, originalRequest.body)

            val request = requestBuilder.build()
            return chain.proceed(request)
        }
    }

    /**
     * Fills the user_agent string resource with OS version, device name, app id and app version,
     * then sends the app version again in its own header.
     */
    inner class UserAgentInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val originalRequest = chain.request()
            val requestBuilder = originalRequest.newBuilder()

            val context: Context = App.getContext()
            val userAgent = context.getString(
                R.string.user_agent,
                DeviceHelper.getOsVersion(),
                DeviceHelper.getDeviceName(),
                DeviceHelper.getAppId(),
                DeviceHelper.getAppVersion(context)
            )

            requestBuilder.header(USER_AGENT_HEADER, userAgent)
            val appVersion = DeviceHelper.getAppVersion(context)
            requestBuilder.header(APP_VERSION_HEADER, appVersion)

            requestBuilder
                .method(originalRequest.method, originalRequest.body)

            val request = requestBuilder.build()
            return chain.proceed(request)
        }
    }

    companion object {
        private const val USER_AGENT_HEADER = "User-Agent"
        private const val APP_VERSION_HEADER = "App-Version"
    }
}
