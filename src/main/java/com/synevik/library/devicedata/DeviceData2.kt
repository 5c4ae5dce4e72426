/*
 * Holds device data as an NDeviceOut, exposed through the read-only data property.
 */
package com.synevik.library.devicedata

import com.synevik.library.repository.models.remote.customer.NDeviceOut

class DeviceData2(id: Int, val data: NDeviceOut)
