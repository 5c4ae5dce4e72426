/*
 * Exposes the SDK's public entry points as a singleton that forwards nearly every call to one
 * Router instance. init builds that Router and a dedicated Koin application holding the seven
 * dependency modules. init must run before any other member is touched, because both properties
 * are lateinit and would throw UninitializedPropertyAccessException. Only the trackEvent overloads
 * check isInitialized and report failure through their callback; the other calls reach the router
 * without such a check.
 */
package com.synevik.library.core

import android.app.Application
import android.content.Context
import android.util.Log
import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.di.appModule
import com.synevik.library.di.dataModule
import com.synevik.library.di.mapModule
import com.synevik.library.di.networkModule
import com.synevik.library.di.pushModule
import com.synevik.library.di.storageModule
import com.synevik.library.di.userModule
import kotlin.DeprecationLevel
import kotlin.ReplaceWith
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.KoinApplication
import org.koin.core.logger.Level
import org.koin.dsl.koinApplication

object SyneVik {

    const val EVENTS = "HC_EVENTS"
    const val EVENT_TYPE = "HC_EVENT_TYPE"
    const val EVENT_DATA = "HC_EVENT_DATA"
    const val STATE = "HC_STATE"
    const val STATE_TYPE = "HC_STATE_TYPE"
    const val SCREEN_TYPE = "HC_SCREEN_TYPE"
    const val URL = "HC_URL"
    const val TAG = "SyneVik"

    /**
     * Assigned only in init; it is a standalone KoinApplication, kept in this property rather than
     * started globally.
     */
    lateinit var koinApp: KoinApplication
    /**
     * Dereferenced by every forwarding method, so its initialization in init is the precondition
     * for the whole API.
     */
    private lateinit var router: Router

    enum class Screen {
        PRE_CHAT_FORM,
        CHAT,
        CHATS_LIST,
        IMAGE_PREVIEW,
        FILE_PICKER
    }

    enum class Event {
        FIRST_MESSAGE,
        SCREEN_CLOSED,
        SCREEN_OPENED,
        MESSAGE_SENDING,
        ON_IMAGE_URL,
        ON_FILE_URL,
        ON_ANY_OTHER_URL,
        ON_UNREAD_COUNT_CHANGED
    }

    enum class State {
        IDLE, READY,
        LOADING, HIDDEN,
        ERROR_BLOCKED_USER, ERROR_INITIALIZATION, ERROR_UNKNOWN
    }

    /**
     * Creates the Router before the Koin application, and both receive the same context. A second
     * call replaces both instances. Koin logging is limited to ERROR level.
     */
    internal fun init(context: Context) {
        SyneVik.router = Router(context)
        SyneVik.koinApp = koinApplication {
            androidContext(context)
            androidLogger(Level.ERROR)
            modules(
                listOf(
                    appModule(),
                    dataModule(),
                    networkModule(),
                    mapModule(),
                    userModule(),
                    storageModule(),
                    pushModule()
                )
            )
        }
    }

    @JvmStatic
    fun getVersion(): String {
        // Hard-coded, so it must be edited by hand whenever the version changes.
        return "3.0.2"
    }

    @JvmStatic
    @JvmOverloads
    @Deprecated(
        level = DeprecationLevel.WARNING,
        message = "No application needed. Now, " +
                "SyneVik starts up automatically using a " +
                "ContentProvider defined in the SyneVik SDK",
        replaceWith = ReplaceWith(
            expression = "SyneVik.initialize(" +
                    "organisation, appId, secret, user, options, callback)"
        )
    )
    /**
     * The application argument is ignored; all other arguments go unchanged to the non-deprecated
     * overload.
     */
    fun initialize(
        application: Application,
        organisation: String,
        appId: Int,
        secret: String,
        user: HCUser? = null,
        options: HCOptions? = null,
        callback: Callback<Any>? = null
    ) {
        initialize(organisation, appId, secret, user, options, callback)
    }

    @JvmStatic
    @JvmOverloads
    fun initialize(
        organization: String,
        appId: Int,
        secret: String,
        user: HCUser? = null,
        options: HCOptions? = null,
        callback: Callback<Any>? = null
    ) {
        // Router takes callback before options, the reverse of this method's parameter order, so
        // keep the arguments in this order when editing.
        router.initialize(organization, appId, secret, user, callback, options)
    }

    /**
     * Use this method to show chat in library-internal screen
     */
    @JvmStatic
    @JvmOverloads
    @Deprecated(
        message = "Use showChatScreen(HCOptions) instead",
        replaceWith = ReplaceWith("SyneVik.showChatScreen(options)")
    )
    fun showChatScreen(context: Context, options: HCOptions? = null) {
        // The context argument is unused, and no callback is passed, so callers of this overload
        // get no result notification.
        router.showChatScreen(options, null)
    }

    /**
     * Use this method to show chat in library-internal screen
     */
    @JvmStatic
    @JvmOverloads
    fun showChatScreen(options: HCOptions? = null, callback: Callback<Any>? = null) {
        router.showChatScreen(options, callback)
    }

    @JvmStatic
    fun isInitialized(): Boolean {
        // Logs under the literal tag "HCLog", not TAG, and returns the router's answer unchanged.
        val isInit = router.isInitialized()
        if (!isInit) {
            Log.e("HCLog", "SDK is not initialized")
        }
        return isInit
    }

    @JvmStatic
    @JvmOverloads
    fun updateUser(user: HCUser, callback: Callback<HCUser>? = null) =
        router.updateUser(user, callback)

    @JvmStatic
    @Deprecated(
        level = DeprecationLevel.WARNING,
        replaceWith = ReplaceWith(
            expression = "getUnreadChatsCount(callback)"
        ),
        message = "Replaced by getUnreadChatsCount"
    )
    /**
     * Calls the same router method as getUnreadChatsCount, so both return identical results.
     */
    fun getUnreadMessagesCount(callback: Callback<Int>) = router.getUnreadChatsCount(callback)

    @JvmStatic
    fun getUnreadChatsCount(callback: Callback<Int>) = router.getUnreadChatsCount(callback)

    @JvmStatic
    fun getUser(): HCUser? = router.getUser()

    @JvmStatic
    fun getChatUrl(): String? = router.getChatUrl()

    @JvmStatic
    fun getTheme(): HCTheme? = router.getTheme()

    @JvmStatic
    fun isChatVisible() = router.isChatVisible()

    @JvmStatic
    fun isChatsListVisible() = router.isChatsListVisible()

    @JvmStatic
    fun closeChat() {
        // Closes only when the chat or the chats list is visible; otherwise the call does nothing.
        when {
            router.isChatVisible() || router.isChatsListVisible() ->
                router.closeChat()
        }
    }

    @JvmStatic
    @JvmOverloads
    fun trackEvent(
        eventName: String,
        url: String? = null,
        urlTitle: String? = null,
        callback: Callback<Any>? = null
    ) {
        // isInitialized logs its own error on failure; when the callback is null, that log is the
        // only sign of the failure.
        if (isInitialized()) {
            // Only non-null arguments become entries. For example, url given and urlTitle null
            // yields a map with just the "url" key, and both null yields an empty map.
            val map = hashMapOf<String, String>()
            url?.let { map["url"] = it }
            urlTitle?.let { map["title"] = it }
            router.trackEvent(eventName, map, callback)
        } else {
            callback?.onError("SDK is not initialized")
        }
    }

    @JvmStatic
    @JvmOverloads
    fun trackEvent(
        eventName: String,
        data: Map<String, Any>,
        callback: Callback<Any>? = null
    ) {
        if (isInitialized()) {
            // Unlike the other overload, the caller's map is forwarded as is, with no key
            // filtering.
            router.trackEvent(eventName, data, callback)
        } else {
            callback?.onError("SDK is not initialized")
        }
    }

    @JvmStatic
    fun addNotification(remoteMessage: RemoteMessage) = router.addNotification(remoteMessage)

    @JvmStatic
    fun getState(): State? = router.getState()

    @JvmStatic
    @JvmOverloads
    fun sendMessage(text: String, forceNewChat: Boolean = false) {
        // Not guarded by isInitialized, unlike trackEvent. forceNewChat defaults to false for Java
        // callers via JvmOverloads.
        router.sendMessage(text, forceNewChat)
    }

    @JvmStatic
    fun logout(callback: Callback<Any>? = null) = router.logout(callback)

    @JvmStatic
    fun showNotification(message: RemoteMessage) = router.showNotification(message)
}
