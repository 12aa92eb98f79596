/*
 * SubmitView gets one result made of a success flag, an Author and an error message.
 */
package com.meldabex.vfv.contract;

import com.meldabex.vfv.base.MvpView;
import com.meldabex.vfv.data.model.Author;

public interface SubmitContract {

    interface SubmitView extends MvpView {

        void showSubmitResult(boolean success, Author author, String errorMessage);
    }
}
