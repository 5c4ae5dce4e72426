package com.synevik.library.repository.models.remote.customer

import com.google.gson.annotations.SerializedName
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.repository.models.local.Attributes
import com.synevik.library.repository.models.local.Device

/**
 * The body that registers or updates a device:
 * {"data": {"type": "devices", "attributes": {...}, "relationships": {"customer": {"data": user},
 * "application": {"data": {"type": "applications", "id": n}}}}}.
 */
class NDeviceOut(
    @SerializedName("data")
    val data: NDeviceData? = null
) {
    /**
     * The host's id of the user this device is registered for.
     */
    val userId: String?
        get() = data?.relationships?.customer?.data?.userId
}

class NDeviceData(
    @SerializedName("attributes")
    val attributes: NDeviceAttributes,
    @SerializedName("relationships")
    val relationships: NDeviceRelationships
) {
    @SerializedName("type")
    val type = "devices"
}

class NDeviceAttributes(
    device: Device,
    @SerializedName("language_id")
    val languageId: Int
) {
    @SerializedName("info")
    val info: Attributes? = device.data?.data
}

class NDeviceRelationships(
    @SerializedName("customer")
    val customer: NDeviceCustomer?,
    @SerializedName("application")
    val application: NDeviceApplication
)

class NDeviceCustomer(
    @SerializedName("data")
    val data: HCUser
)

class NDeviceApplication(
    @SerializedName("data")
    val data: NDeviceApplicationData
)

class NDeviceApplicationData(
    @SerializedName("id")
    val id: Int
) {
    @SerializedName("type")
    val type = "applications"
}
