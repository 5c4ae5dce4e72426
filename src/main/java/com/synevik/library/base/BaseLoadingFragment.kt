/*
 * Base fragment that disables chosen views while its view model reports a running load, and
 * re-enables them on success or failure. onViewCreated subscribes to the view model's
 * loadingState, and each state passes through handleLoadingState to setViewsEnabled. onDestroyView
 * then calls clearBindings. With the default getViewModel and getLoadingViews, nothing is observed
 * or toggled.
 */
package com.synevik.library.base

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.synevik.library.core.SyneVik
import com.synevik.library.repository.models.LoadingState
import org.koin.core.Koin
import org.koin.core.component.KoinComponent

internal abstract class BaseLoadingFragment(@LayoutRes contentLayoutId: Int) : Fragment(contentLayoutId),
    KoinComponent {

    /**
     * Resolves injected dependencies from the library's own Koin application rather than from a
     * global one.
     */
    override fun getKoin(): Koin {
        return SyneVik.koinApp.koin
    }

    protected open fun observeLoadingState() {
        // Bound to viewLifecycleOwner, so the observer stops with the view rather than the
        // fragment; a null view model means nothing is observed.
        getViewModel()?.loadingState?.observe(viewLifecycleOwner, Observer {
            handleLoadingState(it)
        })
    }

    protected open fun handleLoadingState(state: LoadingState) {
        when (state.status) {
            // RUNNING passes true, which disables the views; SUCCESS and FAILED pass false, which
            // re-enables them.
            LoadingState.Status.RUNNING -> {
                setViewsEnabled(true)
            }
            LoadingState.Status.SUCCESS -> {
                setViewsEnabled(false)
            }
            LoadingState.Status.FAILED -> {
                setViewsEnabled(false)
            }
            else -> {
            }
        }
    }

    protected open fun getViewModel(): BaseViewModel? {
        return null
    }

    protected open fun setViewsEnabled(isLoading: Boolean) {
        getLoadingViews().forEach { it?.isEnabled = !isLoading }
    }

    protected open fun getLoadingViews(): List<View?> {
        return emptyList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeLoadingState()
    }

    abstract fun clearBindings()

    override fun onDestroyView() {
        super.onDestroyView()
        clearBindings()
    }
}
