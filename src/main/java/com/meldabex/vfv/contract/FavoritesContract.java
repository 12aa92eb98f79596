/*
 * FavoritesView receives a list of posts or an empty state, beside MvpView's error and loading
 * calls.
 */
package com.meldabex.vfv.contract;

import com.meldabex.vfv.base.MvpView;
import com.meldabex.vfv.data.model.Post;

import java.util.List;

public interface FavoritesContract {

    interface FavoritesView extends MvpView {

        void showFavorites(List<Post> posts);

        void showEmpty();
    }
}
