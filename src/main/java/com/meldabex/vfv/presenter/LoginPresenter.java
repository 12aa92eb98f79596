/*
 * Sends a username and password through the repository and reports the outcome to a SubmitView.
 * When a parsed reply has no "code" field, its token is copied to the static
 * SessionManager.authToken, and an Author carrying only the display name goes to
 * showSubmitResult(true, ...). A network failure, an unauthorized reply or a rejection all come
 * back as showSubmitResult(false, null, message). Only a body that cannot be handled goes to
 * showError.
 */
package com.meldabex.vfv.presenter;

import com.meldabex.vfv.base.BasePresenter;
import com.meldabex.vfv.contract.SubmitContract;
import com.meldabex.vfv.data.ContentRepository;
import com.meldabex.vfv.data.model.Author;
import com.meldabex.vfv.data.network.ResponseCallback;
import com.meldabex.vfv.views.activities.SessionManager;

import okhttp3.ResponseBody;
import org.json.JSONObject;

/**
 * Signs in for a JWT token. On success the token is kept in SessionManager.authToken.
 */
public class LoginPresenter extends BasePresenter<SubmitContract.SubmitView> {

    private final ContentRepository api;

    public LoginPresenter(ContentRepository api) {
        this.api = api;
    }

    public void login(String username, String password) {
        // Without a view, nothing is sent.
        if (!isViewAttached()) {
            return;
        }
        view.showLoading();
        api.login(username, password, new ResponseCallback<ResponseBody>() {

            @Override
            public void onSuccess(ResponseBody response) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideLoading();
                try {
                    JSONObject object = new JSONObject(response.string());
                    // As with comments, a "code" field marks a rejection, with its message.
                    if (object.has("code")) {
                        view.showSubmitResult(false, null, object.getString("message"));
                    } else {
                        // Stored before the view is told, so code run from showSubmitResult
                        // already sees the new token.
                        SessionManager.authToken = object.getString("token");
                        Author author = new Author();
                        // optString gives an empty name, not null, when the reply lacks the key.
                        author.setName(object.optString("user_display_name"));
                        view.showSubmitResult(true, author, null);
                    }
                } catch (Exception e) {
                    // Reached when the body is not JSON or a success reply has no token; the view
                    // then gets showError rather than a failed submit result.
                    view.showError(e.getMessage());
                }
            }

            @Override
            public void onError(Throwable error) {
                if (isViewAttached()) {
                    view.hideLoading();
                    view.showSubmitResult(false, null, error.getMessage());
                }
            }

            @Override
            public void onUnauthorized() {
                if (isViewAttached()) {
                    view.hideLoading();
                    view.showSubmitResult(false, null, "Unauthorized");
                }
            }
        });
    }
}
