package com.rendalio.mili.widget

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page while the user scrolls down, a few rows before the list ends, so the
 * rows are there before they are reached. One request at a time: after a hook has fired, none
 * fires again until the caller reports the page with [loadComplete] or [reset].
 */
abstract class PreLoadRecyclerOnScrollListener : RecyclerView.OnScrollListener() {

    private var loading = false

    /**
     * Called when the last visible row is within [PRELOAD_ROWS] of the end. By default it loads
     * the next page through [onLoadMore].
     */
    open fun onPreLoad() {
        onLoadMore()
    }

    open fun onLoadMore() {
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // With other layout managers nothing is ever preloaded.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        // Upward and zero-distance scrolls never load, and neither does a scroll while a request
        // is pending.
        if (dy <= 0 || loading) return
        // For example, with 30 rows this fires once row 24 (30 - 1 - 5) is the last visible one.
        if (layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 1 - PRELOAD_ROWS) {
            loading = true
            onPreLoad()
        }
    }

    /** The requested page has arrived (or failed): the next scroll may ask again. */
    fun loadComplete() {
        loading = false
    }

    /** The list was loaded anew: forget any request in progress. */
    fun reset() {
        loading = false
    }

    companion object {
        private const val PRELOAD_ROWS = 5
    }
}
