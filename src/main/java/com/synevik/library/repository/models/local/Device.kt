package com.synevik.library.repository.models.local

/**
 * This device. Its id is 0 until the server has registered it.
 */
class Device {
    var id: Int? = 0
    var data: DeviceData? = null
}
