package com.meldabex.vfv.contract;

import com.meldabex.vfv.base.MvpView;
import com.meldabex.vfv.data.model.VideoItem;

import java.util.List;

public interface TagsContract {

    interface TagsView extends MvpView {

        /**
         * Videos arrive together with the next page token, null on the last page.
         */
        void showTags(List<VideoItem> videos, String pageToken);

        void showEmpty();
    }
}
