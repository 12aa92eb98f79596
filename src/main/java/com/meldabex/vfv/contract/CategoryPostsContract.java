/*
 * CategoryPostsView, filled by CategoryPostsPresenter, receives posts as a list or an empty state.
 */
package com.meldabex.vfv.contract;

import com.meldabex.vfv.base.MvpView;
import com.meldabex.vfv.data.model.Post;

import java.util.List;

public interface CategoryPostsContract {

    interface CategoryPostsView extends MvpView {

        void showPosts(List<Post> posts);

        void showEmpty();
    }
}
