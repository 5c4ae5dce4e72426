/*
 * Collects a snapshot of the running device and app into an Attributes record, and turns a stored
 * Device into the outgoing NDeviceOut payload. refreshDeviceData fills each field from Build, the
 * default time zone, the context's locale and the app info map. It hands memory and connectivity
 * lookups to the two private helpers. buildDeviceOut does not depend on it and reads only the
 * Device, the optional user and the two ids passed in.
 */
package com.synevik.library.device

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Log

import com.synevik.library.core.models.user.HCUser
import com.synevik.library.extensions.getAppInfoMap
import com.synevik.library.extensions.getLocale
import com.synevik.library.repository.models.local.Attributes
import com.synevik.library.repository.models.local.Device
import com.synevik.library.repository.models.remote.customer.NDeviceApplication
import com.synevik.library.repository.models.remote.customer.NDeviceApplicationData
import com.synevik.library.repository.models.remote.customer.NDeviceAttributes
import com.synevik.library.repository.models.remote.customer.NDeviceCustomer
import com.synevik.library.repository.models.remote.customer.NDeviceData
import com.synevik.library.repository.models.remote.customer.NDeviceOut
import com.synevik.library.repository.models.remote.customer.NDeviceRelationships

import java.util.TimeZone

internal fun refreshDeviceData(context: Context, firebaseToken: String): Attributes {
    return Attributes().apply {
        val packageInfo = context.getAppInfoMap()
        // A blank token, including one made only of spaces, leaves pushEnabled and pushToken as
        // the new Attributes sets them and only logs a warning.
        val hasFirebase = firebaseToken.isNotBlank()
        val hcVersion = "3.0.2"
        when {
            hasFirebase -> {
                pushEnabled = true
                pushToken = firebaseToken
            }
            else -> Log.w("HCD", "firebase token is blank")
        }
        // Null when the app info map has no version_name entry.
        appVersion = packageInfo["version_name"]
        sdkVersion = hcVersion
        manufacturer = Build.MANUFACTURER.toString()
        // Adds one to whatever count the freshly constructed Attributes starts with, since no
        // earlier record is read here.
        sessionsCount = sessionsCount + 1
        timezone = TimeZone.getDefault().id
        model = Build.MODEL.toString()
        locale = context.getLocale()
        // For release R and API level N this yields "Android R (SDK: N)".
        osVersion = "Android ${Build.VERSION.RELEASE} (SDK: ${Build.VERSION.SDK_INT})"
        connectionType = networkType(context)
        freeMemory = availableMemory(context)
    }
}

/**
 * Fills a MemoryInfo through the ActivityManager and returns its availMem, the bytes the system
 * reports as available.
 */
private fun availableMemory(context: Context): Long? {
    with (ActivityManager.MemoryInfo()) {
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            .getMemoryInfo(this)
        return availMem
    }
}

private fun networkType(context: Context): String {
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // Null when no network is active; the when below then gets a null type and falls to
    // NETWORK_TYPE_UNKNOWN.
    val activeNetworkInfo = cm.activeNetworkInfo
    return when (activeNetworkInfo?.type) {
        ConnectivityManager.TYPE_MOBILE -> {
            // Only the listed cellular subtypes get their own name; any other subtype, such as
            // LTE, is reported as NETWORK_TYPE_MOBILE.
            when (activeNetworkInfo?.subtype) {
                TelephonyManager.NETWORK_TYPE_1xRTT -> "NETWORK_TYPE_1xRTT"
                TelephonyManager.NETWORK_TYPE_CDMA -> "NETWORK_TYPE_CDMA"
                TelephonyManager.NETWORK_TYPE_EDGE -> "NETWORK_TYPE_EDGE"
                TelephonyManager.NETWORK_TYPE_EVDO_0 -> "NETWORK_TYPE_EVDO_0"
                TelephonyManager.NETWORK_TYPE_EVDO_A -> "NETWORK_TYPE_EVDO_A"
                TelephonyManager.NETWORK_TYPE_GPRS -> "NETWORK_TYPE_GPRS"
                TelephonyManager.NETWORK_TYPE_HSDPA -> "NETWORK_TYPE_HSDPA"
                TelephonyManager.NETWORK_TYPE_HSPA -> "NETWORK_TYPE_HSPA"
                TelephonyManager.NETWORK_TYPE_HSUPA -> "NETWORK_TYPE_HSUPA"
                TelephonyManager.NETWORK_TYPE_UMTS -> "NETWORK_TYPE_UMTS"
                TelephonyManager.NETWORK_TYPE_IDEN -> "NETWORK_TYPE_IDEN"
                TelephonyManager.NETWORK_TYPE_UNKNOWN -> "NETWORK_TYPE_UNKNOWN"
                else -> "NETWORK_TYPE_MOBILE"
            }
        }
        // Any type other than mobile or Wi-Fi, for example Ethernet, ends up as
        // NETWORK_TYPE_UNKNOWN.
        ConnectivityManager.TYPE_WIFI -> "NETWORK_TYPE_WIFI"
        else -> "NETWORK_TYPE_UNKNOWN"
    }
}

internal fun buildDeviceOut(
    device: Device?,
    user: HCUser?,
    languageId: Int,
    applicationId: Int
): NDeviceOut {
    // A missing device, or a device whose id is null, yields a bare NDeviceOut() with no data.
    if (device == null || device.id == null) return NDeviceOut()
    // Without a user, the relationships carry a null customer rather than leaving the
    // relationships out.
    val customer =
        if (user != null) NDeviceCustomer(user)
        else null
    val relationships =
        NDeviceRelationships(
            customer, NDeviceApplication(NDeviceApplicationData(applicationId))
        )
    val deviceAttributes = NDeviceAttributes(device, languageId)
    val deviceData = NDeviceData(deviceAttributes, relationships)
    return NDeviceOut(deviceData)
}
