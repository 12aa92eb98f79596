package com.meldabex.vfv.views.custom;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page once the last visible row comes within a few rows of the end. The list
 * starts on page 1; after a request it waits until the item count grows before asking again, so a
 * page that brings nothing ends the paging.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 3;

    private final LinearLayoutManager layoutManager;
    private int currentPage = 1;
    private int previousTotal;
    private boolean loading = true;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int total = layoutManager.getItemCount();
        if (loading && total > previousTotal) {
            loading = false;
            previousTotal = total;
        }
        if (!loading && total > 0 && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= total) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage, total);
            // A loading row added by the request counts as seen, so only real items end the wait.
            previousTotal = layoutManager.getItemCount();
        }
    }

    protected void onLoadMore(int page, int totalItemsCount) {
        onLoadMore(page);
    }

    public abstract void onLoadMore(int page);

    public void setCurrentPage(int page) {
        currentPage = page;
    }

    /**
     * Starts counting again from page, for a list that was emptied.
     */
    public void resetState(int page, boolean loading) {
        currentPage = page;
        previousTotal = 0;
        this.loading = loading;
    }
}
