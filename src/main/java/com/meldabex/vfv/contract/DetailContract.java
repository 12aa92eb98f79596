/*
 * DetailView receives details as a raw JSONObject, related posts flagged by isViewMode, and an
 * empty state, plus MvpView's error and loading calls.
 */
package com.meldabex.vfv.contract;

import com.meldabex.vfv.base.MvpView;
import com.meldabex.vfv.data.model.Post;

import java.util.List;

import org.json.JSONObject;

public interface DetailContract {

    interface DetailView extends MvpView {

        void showDetails(JSONObject object);

        void showRelated(boolean isViewMode, List<Post> posts);

        void showEmpty();
    }
}
