/*
 * Extension functions on Context for everyday app chores: connectivity, themed toasts, status bar
 * and keyboard handling, notification channels, clipboard, permissions, unit conversion, app
 * metadata, and opening dial or email screens. The functions are independent and keep no shared
 * state. The window helpers first resolve an activity from the receiver and do nothing unless the
 * receiver is an AppCompatActivity. The internal broadcast helpers wrap event and state values as
 * extras on intents with fixed action strings and send them with sendBroadcast.
 */
package com.synevik.library.extensions

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.annotation.RequiresApi
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.synevik.library.core.SyneVik
import com.synevik.library.core.options.design.HCSystemAlertsTheme
import com.synevik.library.utils.views.toast.CustomToast

fun Context.hasNetworkConnection(): Boolean {
    val activeNetworkInfo = this.getConnectivityManager().activeNetworkInfo
    // activeNetworkInfo is null when there is no default network, so the result is true only if a
    // network exists and reports itself connected.
    return activeNetworkInfo != null && activeNetworkInfo.isConnected
}

fun Context.getConnectivityManager() =
    getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

fun Context.toast(
    text: String? = null,
    res: Int? = null,
    duration: Int = Toast.LENGTH_LONG,
    theme: HCSystemAlertsTheme?
) {
    // A theme's colour resource ids are resolved to colour ints here; without a theme both colours
    // stay null, and a theme with no text colour passes a null text colour.
    val backgroundColor = theme?.let { color(it.toastsBackgroundColor) }
    val textColor = theme?.toastsTextColor?.let { color(it) }
    // Both colours are Int?, so this call goes to the overload that takes resolved colour ints
    // rather than recursing.
    toast(text, res, duration, backgroundColor, textColor)
}

fun Context.toast(
    text: String? = null,
    res: Int? = null,
    duration: Int = Toast.LENGTH_LONG,
    backgroundColor: Int? = null,
    textColor: Int? = null
) {

    // A resource id takes priority over text when both are given; if neither is given the message
    // is null.
    val message = if (null != res) this.getString(res) else text
    val toast = CustomToast(this)
    // The theme is applied before the text and duration are set and before show is called.
    toast.applyTheme(CustomToast.ToastTheme(backgroundColor, textColor))
    toast.setText(message)
    toast.duration = duration
    toast.show()
}

fun Context.setStatusBarColor(color: Int) {
    val activity = when(this) {
        is AppCompatActivity -> this
        is Fragment -> this.activity
        else -> null
    }
    activity?.let {
        // statusBarColor exists only from API 21, so older devices skip this step.
        if (it.window?.decorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            it.window?.statusBarColor = color
        }
    }
}

fun Context.hideKeyboard() {
    val activity = when(this) {
        is AppCompatActivity -> this
        is Fragment -> this.activity
        else -> null
    }
    activity?.let{
        val currentFocus = it.currentFocus
        // The keyboard is hidden through the focused view's window token; with no focused view
        // nothing happens.
        currentFocus?.let {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // HIDE_NOT_ALWAYS hides the keyboard only if the user did not explicitly ask for it to
            // be shown.
            imm.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}

fun Context.setSystemBarLight() {
    val activity = when(this) {
        is AppCompatActivity -> this
        is Fragment -> this.activity
        else -> null
    }
    activity?.let{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decor: View? = it.findViewById(android.R.id.content)
            // OR-ing keeps every flag already set on the content view and adds only the light
            // status bar flag, which needs API 23.
            decor!!.systemUiVisibility = decor.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }
}

fun Context.getLocale(): String {
    val locale: String
    // locales[0] is the first preferred locale; toString gives a form such as en_US.
    locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        resources.configuration.locales[0].toString()
    } else {
        resources.configuration.locale.toString()
    }

    return locale
}

@ColorInt
@Suppress("NOTHING_TO_INLINE")
inline fun Context.color(color: Int): Int =
    ContextCompat.getColor(this, color)

@RequiresApi(Build.VERSION_CODES.O)
fun Context.checkAndCreateNotificationChannel(
    channelId: String,
    @StringRes nameId: Int
) {
    // The runtime check mirrors the RequiresApi annotation, so a call on an older device does
    // nothing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // Obtain the notification manager
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE)
                as NotificationManager

        // Looking the channel up by id means repeated calls leave an existing channel and its
        // settings untouched; a channel is created only when none has this id.
        val notificationChannel = notificationManager.notificationChannels
            .firstOrNull { channel ->
                channel.id == channelId
            }

        if (notificationChannel == null) {
            val newChannel = NotificationChannel(
                channelId,
                getString(nameId),
                NotificationManager.IMPORTANCE_HIGH
            )
            newChannel.enableLights(true)
            newChannel.enableVibration(true)
            // Passing null sound makes the channel silent while lights and vibration stay on.
            newChannel.setSound(null, null)
            newChannel.setShowBadge(true)
            newChannel.lightColor = Color.GRAY
            newChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(newChannel)
        }
    }
}

/**
 * Null is invalid, an Application is always valid, an activity is valid until destroyed, and any
 * other context counts as valid.
 */
fun Context?.isContextValid(): Boolean {
    if(this == null) {
        return false
    }
    if(this is Application) {
        return true
    } else {
        if(this is FragmentActivity) {
            if(isDestroyed) {
                return false
            }
        } else if(this is Activity) {
            if(isDestroyed) {
                return false
            }
        }
    }
    return true
}

fun Context.convertDpToPixel(dp: Int): Int {
    // Density ratio times dp, truncated: 16 dp at densityDpi 480 gives 16 × 480 / 160 = 48 px.
    return (dp * (resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()
}

internal fun Context?.sendEvent(
    eventType: SyneVik.Event,
    screen: SyneVik.Screen? = null,
    eventData: HashMap<String, String>? = null
) {
    // A null receiver sends nothing; screen and data extras are added only when given.
    this?.let {
        val intentFilter = Intent("HC_EVENTS")
        intentFilter.putExtra("HC_EVENT_TYPE", eventType)
        screen?.let {
            intentFilter.putExtra("HC_SCREEN_TYPE", it)
        }
        eventData?.let {
            intentFilter.putExtra("HC_EVENT_DATA", it)
        }
        it.sendBroadcast(intentFilter)
    }
}

internal fun Context?.sendState(state: SyneVik.State) {
    // A null receiver sends nothing.
    this?.let {
        val intentFilter = Intent("HC_STATE")
        intentFilter.putExtra("HC_STATE_TYPE", state)
        it.sendBroadcast(intentFilter)
    }
}

fun Context.copyToClipboard(text: String, copyCallback: (() -> Unit)? = null) {
    // The safe cast turns a missing service into null, in which case nothing is copied and the
    // callback is skipped.
    val clipboard: ClipboardManager? = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
    val clip: ClipData = ClipData.newPlainText("HCMessageText", text)

    if (clipboard != null) {
        clipboard.setPrimaryClip(clip)
        copyCallback?.invoke()
    }
}

fun Context.getAppInfoMap(): Map<String, String> {
    val pInfo: PackageInfo =
        this.packageManager.getPackageInfo(this.applicationContext.packageName, 0)
    // From API 28 the long version code is used, which also carries the major version; older
    // devices read the int field.
    val versionCode: String =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pInfo.longVersionCode.toString()
        else @Suppress("DEPRECATION") pInfo.versionCode.toString()
    val versionName = pInfo.versionName
    val appName: String = this.applicationContext.packageName
    val androidVersion: String = Build.VERSION.SDK_INT.toString()
    // version_android reads like "13 (SDK: 33)", and phone joins manufacturer and model with a
    // space.
    return mapOf(
        Pair("version_code", versionCode),
        Pair("version_name", versionName),
        Pair("package_name", appName),
        Pair("version_android", "${Build.VERSION.RELEASE} (SDK: $androidVersion)"),
        Pair("phone", "${Build.MANUFACTURER} ${Build.MODEL}")
    )
}

fun Context.checkPermissions(vararg permission: String): Boolean {
    // Stops at the first permission not granted; with no arguments the result is true.
    permission.forEach {
        if (ContextCompat.checkSelfPermission(
                this,
                it
            ) != PackageManager.PERMISSION_GRANTED
        ) return false
    }
    return true
}

@Suppress("unused")
fun Context.convertDpToPx(dp: Float): Float {
    // Unlike convertDpToPixel, this keeps fractional pixels and uses the display's scaled density
    // directly.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
}

internal fun Context.makeCall(url: String?) {
    @Suppress("IntentImplicitUsage")
    val callComIntent = Intent().apply {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        action = Intent.ACTION_DIAL
        data = Uri.parse("tel: $url")
    }
    startActivity(callComIntent)
}

internal fun Context.email(to: String?, subject: String? = null, body: String? = null) {
    val emailPrefix = "mailto:"
    val queryPrefix = '?'
    val queryDelimiter = '&'
    val encodedSubjectPrefix = "subject="
    val encodedBodyPrefix = "body="
    // Each part is percent-encoded; subject "Hi there" and body "ok" give
    // "?subject=Hi%20there&body=ok" after the encoded recipient.
    val emailUri = buildString {
        append(emailPrefix)
        append(Uri.encode(to))
        var hasQuery = false
        if (subject != null) {
            hasQuery = true
            append(queryPrefix)
            append(encodedSubjectPrefix)
            append(Uri.encode(subject))
        }
        if (body != null) {
            // The body starts the query with '?' when there is no subject, otherwise joins it with
            // '&'.
            if (hasQuery) append(queryDelimiter) else append(queryPrefix)
            append(encodedBodyPrefix)
            append(Uri.encode(body))
        }
    }
    // ACTION_SENDTO with a mailto URI targets apps that handle email.
    startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse(emailUri)))
}
