package com.meldabex.vfv.contract;

import com.meldabex.vfv.base.MvpView;
import com.meldabex.vfv.data.model.FacebookItem;

import java.util.List;

public interface SearchContract {

    interface SearchView extends MvpView {

        /**
         * hasMorePages and nextPageId come along with every batch of results.
         */
        void showResults(List<FacebookItem> items, boolean hasMorePages, String nextPageId);

        void showEmpty();
    }
}
