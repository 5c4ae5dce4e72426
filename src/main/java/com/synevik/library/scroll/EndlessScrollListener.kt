package com.synevik.library.scroll

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page when the list is scrolled near its end; pages count from 1 after the
 * first, which is loaded without scrolling.
 */
abstract class EndlessScrollListener(private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    private val visibleThreshold = 5
    private var currentPage = 0
    private var previousTotal = 0
    private var loading = true

    abstract fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView)

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        val total = layoutManager.itemCount
        if (loading && total > previousTotal) {
            loading = false
            previousTotal = total
        }
        if (!loading && dy > 0 && layoutManager.findLastVisibleItemPosition() + visibleThreshold >= total) {
            currentPage++
            onLoadMore(currentPage, total, view)
            loading = true
        }
    }

    fun reset() {
        currentPage = 0
        previousTotal = 0
        loading = true
    }
}
