/*
 * Firebase messaging service that turns incoming pushes into notifications and saves refreshed
 * push tokens to shared preferences, resolving dependencies from the library's Koin instance.
 */
package com.synevik.library.core

import android.content.Context
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.chat.conversation.ChatFragment
import com.synevik.library.repository.models.push.HCPushDataModel
import com.synevik.library.log.Logger
import com.synevik.library.notification.NotificationHelper
import org.koin.android.ext.android.get
import org.koin.core.Koin
import org.koin.core.component.KoinComponent

open class HCFirebaseMessagingService : FirebaseMessagingService(), KoinComponent {

    override fun getKoin(): Koin = SyneVik.koinApp.koin

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Logger.debug("HCD", "got push: ${remoteMessage.data}")
        val pushData = HCPushDataModel(remoteMessage)

        // The notification is suppressed only when the push belongs to the chat currently shown
        // and that chat is active; otherwise it is shown.
        if (pushData.chatId != ChatFragment.currentChatId || ChatFragment.isActive.not()) {
            get<NotificationHelper>()
                .showNotification(pushData)
        } else {
            Logger.debug("HCD", "don't show push: isActive")
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // apply writes asynchronously, so the token may not be on disk yet when this method
        // returns.
        getSharedPreferences("hc.sdk.sp", Context.MODE_PRIVATE).edit()
            .putString("firebase_key_token", token)
            .apply()
    }
}
