/*
 * Welcome form view model that hands its context and repository to BaseViewModel and reads
 * pre-chat data on init.
 */
package com.synevik.library.chat.conversation.welcome

import android.content.Context
import com.synevik.library.api.MainRepository
import com.synevik.library.base.BaseViewModel

internal class WelcomeFormViewModel(
    context: Context,
    repository: MainRepository,
) : BaseViewModel(
    context,
    repository
) {

    init {
        repository.options.preChatData
    }
}
