/*
 * Nests the device's Attributes one level deeper, under data, for Device.
 */
package com.synevik.library.repository.models.local

class DeviceData {
    var data: Attributes? = null
}
