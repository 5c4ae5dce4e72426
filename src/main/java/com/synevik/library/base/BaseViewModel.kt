/*
 * Shared base for the library's view models, giving each a main-thread coroutine scope that ends
 * when the view model is cleared, plus helpers used by screens. openScreen records screen tags and
 * drops customer data. buildSessionResult assembles a device registration request from a push
 * token and stored identifiers. getTeamHeader picks the agent header shown in chat and caches a
 * generated support-team header.
 */
package com.synevik.library.base

import android.content.Context
import android.graphics.Color
import android.util.Log
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.synevik.library.R
import com.synevik.library.api.MainRepository
import com.synevik.library.chat.state.ChatAgent
import com.synevik.library.devicedata.DeviceData2 as DeviceRequest
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.repository.models.LoadingState
import com.synevik.library.repository.models.local.Device
import com.synevik.library.repository.models.local.DeviceData
import com.synevik.library.device.buildDeviceOut
import com.synevik.library.device.refreshDeviceData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

internal abstract class BaseViewModel(
    protected val context: Context,
    protected val repository: MainRepository,
) : ViewModel(), CoroutineScope {

    companion object {}

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the others, and
     * Dispatchers.Main runs launched work on the UI thread.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    private val jobs = mutableListOf<Job>()

    val loadingState = MutableLiveData<LoadingState>()

    /**
     * Built on first use by getTeamHeader and reused afterwards, so later changes to
     * supportTeamName do not reach it.
     */
    private var teamHeader: ChatAgent? = null

    val options: HCOptions = repository.options

    override fun onCleared() {
        super.onCleared()
        jobs.forEach { it.cancel() }
        // Cancels the scope itself, stopping every coroutine launched from this view model.
        cancel()
    }

    fun openScreen(tag: String) {
        repository.addTag(tag)
        // Customer data is kept only when the chat screen is opened; any other tag clears it.
        if (tag != "HcChatFragment") {
            repository.clearCustomer()
        }
    }

    protected fun buildSessionResult(user: HCUser?): DeviceRequest {
        val tokenFromApi = repository.secureRepository.getFirebaseToken()
        // The token is taken from secureRepository first; otherwise from FirebaseInstanceId when
        // any FirebaseApp exists; otherwise it is null. A null result becomes an empty string.
        val firebaseToken = when {
            tokenFromApi != null -> tokenFromApi
            FirebaseApp.getApps(context).isNotEmpty() -> {
                val instance = FirebaseInstanceId.getInstance()
                instance.token
            }
            else -> {
                Log.w("FA", "Default FirebaseApp is not initialized")
                null
            }
        } ?: ""

        // A blank token only logs a warning; the request is still built without it.
        if (firebaseToken.isBlank()) {
            Log.w(
                "HCLog",
                "Firebase token is blank yet. Try to call updateUser later to enable push notifications"
            )
        }

        val device = Device()
        val deviceData = DeviceData()
        deviceData.data = refreshDeviceData(context, firebaseToken)
        device.data = deviceData
        val customerId = repository.customerRepository.getDeviceId()
        val initModel = repository.secureRepository.getRegistrationData()
        // Without stored registration data, the id falls back to 0.
        val deviceOut = buildDeviceOut(device, user, customerId, initModel?.id ?: 0)
        return DeviceRequest(customerId, deviceOut)
    }

    fun isChatEnabled(): Boolean {
        return repository.isFeatureEnabled
    }

    fun getTeamHeader(integer: Int?): ChatAgent? {
        // Only a non-negative index reads an agent from the repository; a null or negative index,
        // such as -1, returns the shared support-team header.
        return if (integer != null && integer >= 0) {
            repository.getAgent(integer)
        } else {
            if (teamHeader == null) {
                val supportTeamName = repository.supportTeamName
                teamHeader = ChatAgent().apply {
                    title =
                        if (supportTeamName == null) context.getString(R.string.hc_support_team_placeholder) else
                            context.getString(R.string.hc_support_team, supportTeamName)
                    backgroundColor = Color.parseColor("#f3f3f3")
                    icon = AppCompatResources.getDrawable(context, R.drawable.ic_hc_group)
                    isSupportTeam = true
                }
            }
            teamHeader
        }
    }
}
