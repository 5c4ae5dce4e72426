package com.synevik.library.di

import android.content.Context
import android.os.Build
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.synevik.library.R
import com.synevik.library.api.MainRepository
import com.synevik.library.api2.Api
import com.synevik.library.api2.ApiService
import com.synevik.library.auth.SharedPrefsTokenStorage
import com.synevik.library.auth.TokenStorage
import com.synevik.library.chat.conversation.ChatViewModel
import com.synevik.library.chat.conversation.welcome.WelcomeFormViewModel
import com.synevik.library.chats.list.ChatListViewModel
import com.synevik.library.config.ServerConfig
import com.synevik.library.device.prefs.options.LoggingOptionsFlag
import com.synevik.library.device.prefs.options.OptionsFlag
import com.synevik.library.device.prefs.options.OptionsStore
import com.synevik.library.device.prefs.options.SharedPrefsOptionsStore
import com.synevik.library.device.prefs.token.SharedPrefsTokenStore
import com.synevik.library.device.prefs.token.TokenStore
import com.synevik.library.device.prefs.user.SharedPrefsUserStore
import com.synevik.library.device.prefs.user.UserStore
import com.synevik.library.device.session.InMemoryRepository
import com.synevik.library.device.session.MemoryRepository
import com.synevik.library.extensions.checkAndCreateNotificationChannel
import com.synevik.library.messaging.sender.MessageSender
import com.synevik.library.network.interceptors.BearerAuthInterceptor
import com.synevik.library.network.interceptors.DomainInterceptor
import com.synevik.library.network.interceptors.TokenRefreshInterceptor
import com.synevik.library.notification.NotificationHelper
import com.synevik.library.socket.SocketRepository
import com.synevik.library.ui.screens.chat.prechat.PreChatViewModel
import com.synevik.library.ui.screens.main.ChatsListViewModel
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The requests of the customer's device carry its access token; those of the product (the host's
 * application) carry the application id and secret.
 */
private val DEVICE = named("device")
private val PRODUCT = named("product")

/**
 * The repository, what it hands the work on to, and the screens' view models. The socket repository
 * is built on the thread that first asks for it, which must have a Looper.
 */
fun appModule(): Module = module {
    single { SocketRepository(get()) }
    single { MessageSender(androidContext(), get(DEVICE), "customer") }
    single {
        MainRepository(
            get(DEVICE), get(PRODUCT), get(), get(), get(), get(), get(), get(), get(), get()
        )
    }
    viewModel { WelcomeFormViewModel(androidContext(), get()) }
    viewModel { ChatsListViewModel(androidContext(), get()) }
    viewModel { ChatListViewModel(androidContext(), get()) }
    viewModel { ChatViewModel(androidContext(), get()) }
    viewModel { PreChatViewModel(androidContext(), get()) }
}

fun dataModule(): Module = module {
    single<MemoryRepository> { InMemoryRepository() }
}

/**
 * The REST clients. Every URL carries the placeholder _dps_ where the organisation goes.
 */
fun networkModule(): Module = module {
    single(PRODUCT) {
        OkHttpClient.Builder()
            .addInterceptor(DomainInterceptor(get()))
            .addInterceptor(BearerAuthInterceptor(get()))
            .build()
    }
    single(DEVICE) {
        OkHttpClient.Builder()
            .addInterceptor(DomainInterceptor(get()))
            .addInterceptor(TokenRefreshInterceptor(get(), get(), get(), get()))
            .build()
    }
    single {
        retrofit(OkHttpClient.Builder().addInterceptor(DomainInterceptor(get())).build(), get())
            .create(Api::class.java)
    }
    single(PRODUCT) { retrofit(get(PRODUCT), get()).create(ApiService::class.java) }
    single(DEVICE) { retrofit(get(DEVICE), get()).create(ApiService::class.java) }
}

fun mapModule(): Module = module {
    single<Gson> { GsonBuilder().enableComplexMapKeySerialization().setLenient().create() }
}

fun userModule(): Module = module {
    single<UserStore> { SharedPrefsUserStore(preferences(androidContext(), "hc.sdk.user"), get()) }
}

/**
 * The tokens, the registration and the push token live in the preferences file hc.sdk.sp; the user
 * and the options have files of their own, since each store's clear() empties its whole file.
 */
fun storageModule(): Module = module {
    single<TokenStorage> { SharedPrefsTokenStorage(preferences(androidContext(), "hc.sdk.sp"), get()) }
    single<TokenStore> { SharedPrefsTokenStore(preferences(androidContext(), "hc.sdk.sp")) }
    single<OptionsStore> { SharedPrefsOptionsStore(preferences(androidContext(), "hc.sdk.options"), get()) }
    single<OptionsFlag> { LoggingOptionsFlag() }
}

/**
 * The library's notifications, in their channel.
 */
fun pushModule(): Module = module {
    single {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            androidContext().checkAndCreateNotificationChannel("com.synevik.sdk.ANDROID.customer", R.string.hc_notification_channel)
        }
        NotificationHelper(androidContext(), get())
    }
}

private fun preferences(context: Context, name: String) =
    context.getSharedPreferences(name, Context.MODE_PRIVATE)

private fun retrofit(client: OkHttpClient, gson: Gson): Retrofit =
    Retrofit.Builder()
        .baseUrl(ServerConfig.host("_dps_") + "/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
