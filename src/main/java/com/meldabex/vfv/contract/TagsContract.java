package com.meldabex.vfv.contract;

import com.meldabex.vfv.base.MvpView;
import com.meldabex.vfv.data.model.VideoItem;

import java.util.List;

public interface TagsContract {

    interface TagsView extends MvpView {

        /**
         * Tags arrive together with a date string in the same call.
         */
        void showTags(List<VideoItem> posts, String date);

        void showEmpty();
    }
}
