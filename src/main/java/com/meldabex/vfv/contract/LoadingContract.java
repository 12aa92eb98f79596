/*
 * LoadingView adds one boolean switch for the loading state to MvpView.
 */
package com.meldabex.vfv.contract;

import com.meldabex.vfv.base.MvpView;

public interface LoadingContract {

    interface LoadingView extends MvpView {

        void setLoading(boolean isLoading);
    }
}
