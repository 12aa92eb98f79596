/*
 * HistoryView gets posts to list or an empty state, on top of the shared MvpView callbacks.
 */
package com.meldabex.vfv.contract;

import com.meldabex.vfv.base.MvpView;
import com.meldabex.vfv.data.model.Post;

import java.util.List;

public interface HistoryContract {

    interface HistoryView extends MvpView {

        void showHistory(List<Post> posts);

        void showEmpty();
    }
}
