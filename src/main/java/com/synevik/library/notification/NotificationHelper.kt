/*
 * Builds and posts notifications for chat push messages, keeping a history per chat so each
 * notification lists every message stored for that chat. showNotification appends the formatted
 * text to the chat's list. It then either draws an initials avatar at once or loads the avatar
 * image with Coil and posts from the load callback. postNotification attaches a per-chat open
 * intent and an inbox layout built from the list, using the chat id as the notification id so a
 * new message replaces the chat's previous notification. cancelNotifications removes notifications
 * and their stored lines together.
 */
package com.synevik.library.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.SparseArray
import androidx.annotation.ColorInt
import androidx.core.app.NotificationCompat
import androidx.core.content.res.ResourcesCompat
import coil.Coil
import coil.request.LoadRequestBuilder
import coil.target.Target
import com.synevik.library.R
import com.synevik.library.api.MainRepository
import com.synevik.library.core.options.design.HCNotificationsTheme
import com.synevik.library.extensions.formatMessageText
import com.synevik.library.extensions.getColorCompat
import com.synevik.library.extensions.toInitials
import com.synevik.library.repository.models.push.HCPushDataModel
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import com.synevik.library.utils.views.avatar_view.AvatarDrawable

internal class NotificationHelper(
    private val context: Context,
    private val repository: MainRepository
) {

    /**
     * One stored message line; only line is kept and shown.
     */
    class InboxLine(name: String, val line: String)

    private val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * Keyed by chat id. Each list grows with every push until it is cancelled, and the same list
     * object is passed to the async avatar path, so lines added before the load finishes also
     * appear.
     */
    private val messagesById = SparseArray<ArrayList<InboxLine>>()

    /**
     * A null id cancels every notification of the app, and all decides whether the history goes
     * too. Example: (5, false) cancels notification 5 and drops only chat 5's lines, while (null,
     * false) cancels everything but keeps the history.
     */
    fun cancelNotifications(id: Int?, all: Boolean) {
        if (id == null) {
            notificationManager.cancelAll()
        } else {
            notificationManager.cancel(id)
        }

        if (all) {
            messagesById.clear()
        } else if (id != null) {
            messagesById.delete(id)
        }
    }

    fun cancelAll() {
        cancelNotifications(null, true)
    }

    fun showNotification(message: HCPushDataModel) {
        val theme = getNotificationsTheme()

        val chatId = message.chatId
        val name = message.name
        val chatName = message.chatName
        val channelTitleRes = theme.channelTitleRes
        val channelTitle = theme.channelTitle
        // A theme title resource wins over a theme title string, which wins over the sender's
        // name.
        val title = when {
            channelTitleRes != null -> context.getString(channelTitleRes)
            channelTitle != null -> channelTitle
            else -> name
        }

        // A message that formats to null is dropped before it is stored, so it is neither shown
        // nor counted.
        val messageContent =
            formatMessageText(context, message.content, chatName)
                ?: return


        val messages = messagesById[chatId] ?: ArrayList()
        messages.add(InboxLine(name = message.name, line = messageContent))
        // Storing the list back keeps a newly created list for the next push to this chat.
        messagesById.put(chatId, messages)

        if (message.avatarUrl != null) {
            loadAvatarAndNotify(
                message = message,
                chatName = title,
                text = messageContent,
                chatId = chatId,
                messagesList = messages
            )
        } else {
            // With no avatar URL, the initials avatar is drawn at once from the sender's color.
            val avatarBitmap = drawAvatarBitmap(
                color = Color.parseColor(message.avatarColor),
                text = name.toInitials()
            )

            postNotification(
                avatar = avatarBitmap,
                chatName = title,
                message = messageContent,
                chatId = chatId,
                isBroadcast = message.isBroadcast,
                messagesList = messages,
                count = message.count
            )
        }
    }

    private fun loadAvatarAndNotify(
        message: HCPushDataModel,
        chatName: String,
        text: String,
        chatId: Int,
        messagesList: ArrayList<InboxLine>
    ) {
        // Coil calls the target when loading finishes. Both callbacks post, so a notification is
        // posted whether or not the image loads.
        val request = LoadRequestBuilder(context)
            .data(message.avatarUrl)
            .target(object : Target {

                // The loaded image goes to the avatar drawable along with the initials and color.
                override fun onSuccess(result: Drawable) {
                    postNotification(
                        avatar = drawAvatarBitmap(
                            color = Color.parseColor(message.avatarColor),
                            text = message.name.toInitials(),
                            drawable = result
                        ),
                        chatName = chatName,
                        message = text,
                        chatId = chatId,
                        isBroadcast = message.isBroadcast,
                        messagesList = messagesList,
                        count = message.count
                    )
                }

                // If loading fails, this falls back to the initials avatar, the same as the no-URL
                // path.
                override fun onError(error: Drawable?) {
                    val avatarBitmap = drawAvatarBitmap(
                        color = Color.parseColor(message.avatarColor),
                        text = message.name.toInitials()
                    )

                    postNotification(
                        avatar = avatarBitmap,
                        chatName = chatName,
                        message = text,
                        chatId = chatId,
                        isBroadcast = message.isBroadcast,
                        messagesList = messagesList,
                        count = message.count
                    )
                }
            })
            .build()

        Coil.imageLoader(request.context).execute(request)
    }

    fun postNotification(
        avatar: Bitmap,
        chatName: String,
        message: String,
        chatId: Int,
        isBroadcast: Boolean,
        messagesList: ArrayList<InboxLine>,
        count: Int
    ) {
        val openIntent = createPendingIntent(context, chatId, isBroadcast)
        // The title is prefixed with the number of stored lines, so a third message in chat
        // "Support" gives "(3) Support".
        val notificationBuilder =
            buildNotification(message, avatar, openIntent, StringBuilder("(${messagesList.size}) ")
                .apply { append(chatName) }, messagesList, count)

        // Posting with the chat id replaces any earlier notification for the same chat.
        notificationManager.notify(
            chatId,
            notificationBuilder.build()
        )
    }

    private fun getNotificationsTheme(): HCNotificationsTheme {
        return repository.options.theme.notifications
    }

    private fun buildInboxStyle(messagesList: ArrayList<InboxLine>): NotificationCompat.InboxStyle {
        val inboxStyle = NotificationCompat.InboxStyle()
        // Each message becomes one line of the expanded layout
        messagesList.forEach {
            inboxStyle.addLine(it.line)
        }

        return inboxStyle
    }

    private fun createOpenIntent(id: Int, isBroadcast: Boolean): Intent {
        val intent = SyneVikMainActivity.createIntent(context).apply {
            putExtra("id", id)
            putExtra("isBroadcast", isBroadcast)
            // CLEAR_TOP brings the main activity to the top of its task, and NEW_TASK lets it
            // start from a non-activity context such as a notification.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            action = Intent.ACTION_VIEW
        }
        return intent
    }

    private fun createPendingIntent(
        context: Context,
        id: Int,
        isBroadcast: Boolean
    ): PendingIntent {
        val intent = createOpenIntent(id, isBroadcast)
        // Using the chat id as the request code keeps a separate PendingIntent for each chat;
        // UPDATE_CURRENT refreshes its extras on every post.
        return PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    private fun buildNotification(
        message: String,
        avatar: Bitmap,
        openIntent: PendingIntent,
        chatNameBuilder: StringBuilder,
        messagesList: ArrayList<InboxLine>,
        count: Int
    ): NotificationCompat.Builder {
        val style = buildInboxStyle(messagesList)
        val notificationsTheme = getNotificationsTheme()

        style.setBigContentTitle(chatNameBuilder)
        // activeNotifications needs API level M or newer. From M up, the badge number is count
        // only when the app has no active notifications, and 0 otherwise; below M it is always 0.
        val notificationCount = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (notificationManager.activeNotifications.isNotEmpty()) {
                0
            } else {
                count
            }
        } else {
            0
        }

        return NotificationCompat.Builder(context, NOTIFICATION_CHANNEL)
            .setContentTitle(chatNameBuilder.toString())
            .setContentText(message)
            .setSmallIcon(notificationsTheme.smallIcon)
            .setLargeIcon(avatar)
            .setContentIntent(openIntent)
            .setAutoCancel(true)
            .setStyle(style)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)
            .setNumber(notificationCount)
            .setGroup(NOTIFICATION_GROUP)
    }

    private fun drawAvatarBitmap(@ColorInt color: Int, text: String, drawable: Drawable? = null): Bitmap {
        // The bitmap is a fixed 100 by 100 pixels; options.size matches it so the avatar fills the
        // bitmap.
        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val theme = getNotificationsTheme()

        val options = AvatarDrawable.AvatarOptions()
        options.avatarDrawable = drawable
        options.text = text
        options.size = 100f
        options.textColor = theme.avatarTheme?.avatarPlaceholderTextColor?.let {
            context.getColorCompat(it)
        } ?: Color.WHITE
        // The text size is a third of the size, about 33.3 pixels.
        options.textSize = options.size / 3 * 1f
        options.borderColor = Color.WHITE
        // A placeholder background color from the theme overrides the color taken from the
        // message.
        options.backgroundColor = theme.avatarTheme?.avatarPlaceholderBackgroundColor?.let {
            context.getColorCompat(it)
        } ?: color
        options.borderWidth = 0
        options.backgroundGradient = true
        options.avatarGradient = false
        options.typeface = ResourcesCompat.getFont(context, R.font.avenir_regular)

        val avatarDrawable = AvatarDrawable(options)
        avatarDrawable.draw(canvas)

        return bitmap
    }

    companion object {
        private const val NOTIFICATION_CHANNEL = "com.synevik.sdk.ANDROID.customer"
        private const val NOTIFICATION_GROUP = "key"
    }
}
