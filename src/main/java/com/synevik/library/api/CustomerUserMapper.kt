/*
 * Maps a device response to the customer's user and, as a side effect, saves that user, its ids,
 * the response token and the blocked flag into the repositories.
 */
package com.synevik.library.api

import com.synevik.library.core.models.user.HCUser
import com.synevik.library.repository.models.remote.device.new_api.NDeviceResponse

internal class CustomerUserMapper(
    private val repository: MainRepository
) : (NDeviceResponse) -> HCUser? {
    override fun invoke(response: NDeviceResponse): HCUser? {
        // The customer comes as the included entry of type "customers"
        val customer = response.included.firstOrNull {
            it.type == "customers"
        }?.apply {
            // Copies the entry id onto the user's serverId.
            this.user?.serverId = id
        }

        repository.customerRepository.apply {
            setUser(customer?.user)
            setUserId(customer?.id?.toIntOrNull())
            setToken(response.data.token)
        }
        repository.memoryRepository.apply {
            // A missing customer or user counts as not blocked.
            setBlocked(customer?.user?.blocked == true)
        }
        // An already stored customerId is kept; only an empty one is filled.
        if (repository.customerRepository.customerId == null) {
            repository.customerRepository.setCustomerId(customer?.id)
        }

        return customer?.user
    }
}
