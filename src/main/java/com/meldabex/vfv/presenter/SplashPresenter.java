/*
 * Checks a saved token with one validateToken request and reports yes or no through
 * LoadingView.setLoading. All three callback outcomes go through settle, which hides the loading
 * state first and does nothing if the view has gone.
 */
package com.meldabex.vfv.presenter;

import com.meldabex.vfv.base.BasePresenter;
import com.meldabex.vfv.contract.LoadingContract;
import com.meldabex.vfv.data.ContentRepository;
import com.meldabex.vfv.data.network.ResponseCallback;

import okhttp3.ResponseBody;

/**
 * Asks the server whether the stored token is still valid: setLoading(true) when it is, else
 * setLoading(false).
 */
public class SplashPresenter extends BasePresenter<LoadingContract.LoadingView> {

    private final ContentRepository api;

    public SplashPresenter(ContentRepository api) {
        this.api = api;
    }

    /**
     * A null header sends no Authorization, which the server refuses.
     */
    public void checkSession(String authHeader) {
        if (!isViewAttached()) {
            return;
        }
        view.showLoading();
        api.validateToken(authHeader, new ResponseCallback<ResponseBody>() {

            @Override
            public void onSuccess(ResponseBody response) {
                // Any success reply counts as a valid session; the body is never read.
                settle(true);
            }

            @Override
            public void onError(Throwable error) {
                // A network failure is treated the same as a refused token.
                settle(false);
            }

            @Override
            public void onUnauthorized() {
                settle(false);
            }
        });
    }

    /**
     * Shared end point for every outcome, so hideLoading always comes before the result and both
     * are skipped together once the view detaches.
     */
    private void settle(boolean isSessionValid) {
        if (isViewAttached()) {
            view.hideLoading();
            view.setLoading(isSessionValid);
        }
    }
}
