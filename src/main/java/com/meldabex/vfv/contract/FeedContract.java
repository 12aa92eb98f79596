package com.meldabex.vfv.contract;

import com.meldabex.vfv.base.MvpView;
import com.meldabex.vfv.data.model.FacebookItem;

import java.util.List;

public interface FeedContract {

    interface FeedView extends MvpView {

        /**
         * hasNext and nextUrl travel together with each batch of feed items.
         */
        void showFeed(List<FacebookItem> items, boolean hasNext, String nextUrl);

        void showFeedEmpty();
    }
}
