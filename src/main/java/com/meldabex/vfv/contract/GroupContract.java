package com.meldabex.vfv.contract;

import com.meldabex.vfv.base.MvpView;
import com.meldabex.vfv.data.model.PlaylistItem;

import java.util.List;

public interface GroupContract {

    interface GroupView extends MvpView {

        /**
         * Items arrive together with the next page token, null on the last page.
         */
        void showGroups(List<PlaylistItem> items, String pageToken);

        void showEmpty();
    }
}
