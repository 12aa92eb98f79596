/*
 * TabsView receives photos for the first tab and video items for the second, each with an
 * isViewMode flag.
 */
package com.meldabex.vfv.contract;

import com.meldabex.vfv.base.MvpView;
import com.meldabex.vfv.data.model.Photo;
import com.meldabex.vfv.data.model.VideoItem;

import java.util.List;

public interface TabsContract {

    interface TabsView extends MvpView {

        void showFirstTab(boolean isViewMode, List<Photo> photos);

        void showSecondTab(boolean isViewMode, List<VideoItem> videos);
    }
}
