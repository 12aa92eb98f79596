/*
 * BookmarksView receives a list of posts or an empty state, plus MvpView's error and loading
 * calls.
 */
package com.meldabex.vfv.contract;

import com.meldabex.vfv.base.MvpView;
import com.meldabex.vfv.data.model.Post;

import java.util.List;

public interface BookmarksContract {

    interface BookmarksView extends MvpView {

        void showBookmarks(List<Post> posts);

        void showEmpty();
    }
}
