package com.synevik.library.api

import com.synevik.library.extensions.RetryHelper
import com.synevik.library.repository.models.remote.customer.NDeviceOut
import kotlinx.coroutines.coroutineScope

class MainRepository {

    private suspend fun registerDevice(
        out: NDeviceOut,
        updateSDK: Boolean
    ): NCustomerUser? = coroutineScope {
        val newUserId = out.userId
        val userId = customerRepository.getUserModelId()
        // With no stored user model id, secure storage is cleared and the incoming id adopted; a
        // different non-blank stored id throws, so switching users requires logging out first.
        if (userId.isNullOrBlank()) {
            // any case when the current user has no user model id stored
            secureRepository.clearId()
            customerRepository.setUserModelId(newUserId)
        } else {
            // if user_id already assigned it's forbidden to update it to another value
            if (userId != newUserId) throw RuntimeException("Forbidden to update the user_id field. Call logout first")
        }
        RetryHelper.retry {
            // A logged-in device updates itself by its stored device id; updateSDK forces a fresh
            // registration instead.
            return@retry if (isLoggedIn && !updateSDK) {
                deviceApi.updateDevice(customerRepository.getDeviceId(), out)
            } else {
                productApi.registerDevice(out)
            }
        }.run { CustomerUserMapper(this) }
    }

}
