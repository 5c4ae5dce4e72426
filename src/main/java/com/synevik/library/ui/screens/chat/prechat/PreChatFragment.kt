/*
 * A fragment that shows the pre-chat form, collects input and, on continue, validates every field
 * before passing an HCUser to a parent fragment that implements SubmitListener. Input arrives
 * through the adapter callbacks and is kept in formValues, keyed by field key. Departments come
 * from the view model's LiveData and feed a bottom-sheet picker, which writes its choice into the
 * same map under "department". The adapter is created in setupForm before applyTheme runs, because
 * applyTheme uses it.
 */
package com.synevik.library.ui.screens.chat.prechat

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.base.BaseLoadingFragment
import com.synevik.library.common.bottom.BottomMenuHelper
import com.synevik.library.extensions.convertDpToPixel
import com.synevik.library.extensions.getColorCompat
import com.synevik.library.extensions.hideKeyboard
import com.synevik.library.extensions.sendEvent
import com.synevik.library.extensions.showToast
import com.synevik.library.menu.BottomMenu
import com.synevik.library.menu.MenuItem
import com.synevik.library.core.SyneVik
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.departments.model.DepartmentItem
import com.synevik.library.ui.prechat.adapter.PreChatAdapter
import com.synevik.library.form.model.FormField
import com.synevik.library.utils.views.decoration.ChatItemDecoration
import org.koin.androidx.viewmodel.ext.android.getViewModel

internal class PreChatFragment : BaseLoadingFragment(R.layout.fragment_hc_pre_chat),
                        PreChatAdapter.AdapterListener {

    private val viewModelLazy = lazy(LazyThreadSafetyMode.NONE) { getViewModel<PreChatViewModel>() }

    /**
     * Holds the current answer for each field key, plus the department choice; it is the only
     * source for validation and submission.
     */
    private val formValues = HashMap<String?, String?>()

    private lateinit var recyclerViewAdapter: PreChatAdapter

    /**
     * The default theme applies until applyTheme replaces it; validation toasts read their color
     * from it.
     */
    private var theme: HCTheme = HCTheme.Builder(HCTheme.Type.DEFAULT).build()

    private val departments: MutableList<DepartmentItem> = ArrayList()

    override fun observeLoadingState() {
        super.observeLoadingState()

        // Tied to the view lifecycle, so each new emission replaces the department list only while
        // a view exists.
        viewModel.formData.observe(viewLifecycleOwner) { items ->
            replaceDepartments(items)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupForm must run before applyTheme: the adapter is lateinit, and touching it earlier
        // would throw UninitializedPropertyAccessException.
        setupForm()
        applyTheme(viewModel.options.theme)

        viewModel.fetchPreChatData()
    }

    private fun setupForm() {
        recyclerViewAdapter = PreChatAdapter(this)

        requireView().findViewById<RecyclerView>(R.id.pre_chat_form).apply {
            setHasFixedSize(true)

            adapter = recyclerViewAdapter
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(ChatItemDecoration(
                object : ChatItemDecoration.ChatListItemProvider {
                    override fun getSpacingBefore(position: Int): Int = 0
                    // Adds 10 dp before every item and no extra spacing before the first.
                    override fun getSpacing(position: Int): Int = context.convertDpToPixel(10)
                }
            ))
        }

        setFields(viewModel.getFormFields())
    }

    override fun onContinue() {
        // Stops at the first invalid field, so only one error toast appears at a time; the field
        // list is rebuilt from the view model on each call.
        viewModel.getFormFields().forEach { field ->
            if (!validateField(field, formValues[field.key])) return
        }

        // If no parent listener is attached, a valid form is silently dropped.
        listener?.onSubmit(HCUser.from(formValues))
    }

    override fun onInputChanged(key: String, value: String?) {
        formValues[key] = value
    }

    fun applyTheme(theme: HCTheme) {
        this.theme = theme

        // The background changes only when the theme defines a color and the fragment has a
        // context.
        theme.preChatTheme.backgroundColor?.let { backgroundColor ->
            context?.getColorCompat(backgroundColor)?.let {
                requireView().findViewById<RecyclerView>(R.id.pre_chat_form)
                    .setBackgroundColor(it)
            }
        }

        recyclerViewAdapter.setTheme(theme)
    }

    /**
     * Returns false when detached or when the field is null. A blank required field shows the
     * "required" toast. A blank optional field passes without a regex check. A non-blank value
     * must match the whole regex, so with pattern "\d+" the value "12a" fails and "12" passes.
     */
    private fun validateField(field: FormField?, value: String?): Boolean {
        context?.let { context ->
            val fieldValue = value

            field ?: return false

            val validationRegex = field.validationRegex
            // The label in error messages comes from the hint resource when one is set, otherwise
            // from the field's title.
            val fieldTitle = field.hintResId?.let(context::getString) ?: field.title

            return when {
                fieldValue.isNullOrBlank() && field.required -> {
                    context.showToast(context.getString(R.string.hc_pre_chat_error_required, fieldTitle), color = theme.preChatTheme.backgroundColor?.let { context.getColorCompat(it) })
                    false
                }
                fieldValue.isNullOrBlank() -> return true
                validationRegex != null && !validationRegex.toRegex().matches(fieldValue) -> {
                    context.showToast(context.getString(R.string.hc_pre_chat_error_pattern, fieldTitle), color = theme.preChatTheme.backgroundColor?.let { context.getColorCompat(it) })
                    return false
                }
                else -> true
            }
        }
        return false
    }

    override fun onOptionSelected(group: FormField.FieldGroup) {
        context?.let { context ->
            if (departments.isEmpty()) {
                Log.e("HCLog", "Departments list is empty")
                return
            }

            val menuItems = departments.map { item ->
                MenuItem.Factory.create(
                    item.id,
                    text = item.title
                )
            }

            val menu = BottomMenu.Menu.MenuBuilder().apply {
                setTitle(context.getString(R.string.hc_department_picker_hint))
                setItems(menuItems)
            }.build()

            BottomMenuHelper.show(
                context,
                menu,
                theme,
                object : BottomMenu.MenuCallback() {
                    override fun onAction(actionId: Int, action: MenuItem.Action) {
                        // Stores the chosen action id as text, overwriting any earlier choice.
                        formValues["department"] = actionId.toString()
                    }
                }
            )
        }
    }

    /**
     * Nothing is held here that needs releasing.
     */
    override fun clearBindings() {}

    private fun setFields(items: List<FormField>) {
        recyclerViewAdapter.setItems(items)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Only a parent fragment can receive the submit callback; a hosting activity is not
        // checked.
        if (parentFragment is SubmitListener) {
            listener = parentFragment as SubmitListener

        }

        context.hideKeyboard()

        // Paired with the SCREEN_CLOSED event sent in onDetach.
        context.sendEvent(SyneVik.Event.SCREEN_OPENED, SyneVik.Screen.PRE_CHAT_FORM)
    }

    override fun onDetach() {
        context.sendEvent(SyneVik.Event.SCREEN_CLOSED, SyneVik.Screen.PRE_CHAT_FORM)

        super.onDetach()

        // Dropped on detach so a submit cannot reach a parent that is gone.
        listener = null
    }

    private fun replaceDepartments(newItems: List<DepartmentItem>) {
        // Clears before adding, so repeated emissions replace the list instead of duplicating it.
        departments.clear()
        departments.addAll(newItems)
    }

    interface SubmitListener {
        fun onSubmit(user: HCUser)
    }

    private var listener: SubmitListener? = null

    private val viewModel: PreChatViewModel
        get() = viewModelLazy.value

    companion object {

        fun newInstance(): PreChatFragment {
            return PreChatFragment()
        }
    }
}
