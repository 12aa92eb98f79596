package com.meldabex.vfv.contract;

import com.meldabex.vfv.base.MvpView;
import com.meldabex.vfv.data.model.FacebookItem;

import java.util.List;

public interface SearchContract {

    interface SearchView extends MvpView {

        /**
         * isViewMode and date come along with every batch of results.
         */
        void showResults(List<FacebookItem> posts, boolean isViewMode, String date);

        void showEmpty();
    }
}
