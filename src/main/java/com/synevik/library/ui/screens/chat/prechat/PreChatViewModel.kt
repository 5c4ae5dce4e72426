/*
 * A view model that loads departments from the repository into LiveData and builds the ordered
 * list of pre-chat form fields.
 */
package com.synevik.library.ui.screens.chat.prechat

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.synevik.library.R
import com.synevik.library.base.BaseViewModel
import com.synevik.library.ui.LoggingFlags
import com.synevik.library.api.MainRepository
import com.synevik.library.departments.model.DepartmentItem
import com.synevik.library.form.model.FormField
import kotlinx.coroutines.launch

internal class PreChatViewModel(
        context: Context,
        repository: MainRepository
): BaseViewModel(context, repository) {

    val formData = MutableLiveData<List<DepartmentItem>>()

    fun fetchPreChatData() {
        launch {
            try {
                // Any failure is swallowed, so formData keeps its earlier value or stays unset.
                formData.value = repository.getDepartments()
            } catch (e: Exception) {
            }
        }
    }

    fun getFormFields(): List<FormField> {
        val items = ArrayList<FormField>()

        // The department picker field comes first, but only when this flag is on.
        if (LoggingFlags.isLoggingEnabled()) {
            items.add(FormField(FormField.FieldGroup.DEPARTMENT, R.string.hc_department_picker_hint))
        }

        // Fields configured in the repository options follow in their given order.
        items.addAll(repository.options.preChatData)

        return items
    }

    companion object
}
