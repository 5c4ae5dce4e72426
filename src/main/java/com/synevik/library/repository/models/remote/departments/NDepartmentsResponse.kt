package com.synevik.library.repository.models.remote.departments

import com.google.gson.annotations.SerializedName

/**
 * The departments a new chat can go to: the main list, and the list for multi-chat applications.
 */
class NDepartmentsResponse(
    @SerializedName("data")
    private val data: Data? = null
) {
    fun getData(): Data = data ?: Data()

    class Data(
        @SerializedName("main")
        private val main: List<NDepartment>? = null,
        @SerializedName("multichat")
        private val multichat: List<NDepartment>? = null
    ) {
        fun getMain(): List<NDepartment> = main.orEmpty()

        fun getMultichat(): List<NDepartment> = multichat.orEmpty()
    }
}
