/*
 * PostListView, fed by PostsPresenter, receives a list of categories in showPosts, or an empty
 * state.
 */
package com.meldabex.vfv.contract;

import com.meldabex.vfv.base.MvpView;
import com.meldabex.vfv.data.model.Category;

import java.util.List;

public interface PostsContract {

    interface PostListView extends MvpView {

        void showPosts(List<Category> categories);

        void showEmpty();
    }
}
