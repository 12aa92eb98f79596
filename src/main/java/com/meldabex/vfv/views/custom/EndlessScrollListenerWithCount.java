package com.meldabex.vfv.views.custom;

import android.support.v7.widget.LinearLayoutManager;

/**
 * EndlessScrollListener that also hands on the item count at the time of the request.
 */
public abstract class EndlessScrollListenerWithCount extends EndlessScrollListener {

    public EndlessScrollListenerWithCount(LinearLayoutManager layoutManager) {
        super(layoutManager);
    }

    @Override
    public abstract void onLoadMore(int page, int totalItemsCount);

    @Override
    public final void onLoadMore(int page) {
    }
}
