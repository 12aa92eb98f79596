package com.meldabex.vfv.contract;

import com.meldabex.vfv.base.MvpView;
import com.meldabex.vfv.data.model.VideoItem;

import java.util.List;

public interface SuggestionsContract {

    interface SuggestionsView extends MvpView {

        /**
         * Videos arrive together with the next page token, null on the last page.
         */
        void showSuggestions(List<VideoItem> videos, String pageToken);

        void showEmpty();
    }
}
