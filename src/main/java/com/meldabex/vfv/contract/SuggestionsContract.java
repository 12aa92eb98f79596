package com.meldabex.vfv.contract;

import com.meldabex.vfv.base.MvpView;
import com.meldabex.vfv.data.model.VideoItem;

import java.util.List;

public interface SuggestionsContract {

    interface SuggestionsView extends MvpView {

        /**
         * Suggestions arrive together with a date string in the same call.
         */
        void showSuggestions(List<VideoItem> posts, String date);

        void showEmpty();
    }
}
