/*
 * Shows the welcome form layout and, once the view exists, applies the theme from the view model's
 * options to the HCWelcomeView. Koin supplies the view model lazily, so it is first created in
 * onViewCreated. The host cast in onAttach and the other lifecycle overrides do nothing beyond
 * calling super.
 */
package com.synevik.library.chat.conversation.welcome

import android.content.Context
import android.os.Bundle
import android.view.View
import com.synevik.library.R
import com.synevik.library.base.BaseLoadingFragment
import com.synevik.library.utils.views.waiting_view.HCWelcomeView
import org.koin.androidx.viewmodel.ext.android.getViewModel

internal class WelcomeFormFragment : BaseLoadingFragment(R.layout.fragment_hc_welcome_form) {

    /**
     * LazyThreadSafetyMode.NONE skips locking, so this property should only be read on the main
     * thread.
     */
    private val viewModel: WelcomeFormViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<WelcomeFormViewModel>()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? Host)?.let {

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<HCWelcomeView>(R.id.hc_welcome_form)
            .setTheme(viewModel.options.theme)
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun clearBindings() {}

    interface Host {


    }

    companion object {
        fun newInstance() = WelcomeFormFragment()
    }
}
