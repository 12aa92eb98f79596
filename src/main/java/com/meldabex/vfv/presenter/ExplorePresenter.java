/*
 * Drives a DetailContract view with two independent requests on the repository: loadPage fetches a
 * numbered page of posts, and reload fetches a fixed navigation JSON document. Each request shows
 * loading first. On each of the three callback outcomes it hides loading before showing data, the
 * empty state or an error. The presenter holds only the repository reference. The view comes from
 * BasePresenter and is checked with isViewAttached before the request starts and again inside
 * every callback.
 */
package com.meldabex.vfv.presenter;

import okhttp3.ResponseBody;

import com.meldabex.vfv.data.ContentRepository;
import com.meldabex.vfv.data.model.Post;
import com.meldabex.vfv.data.network.ResponseCallback;
import com.meldabex.vfv.base.BasePresenter;
import com.meldabex.vfv.contract.DetailContract;
import com.meldabex.vfv.util.ResponseParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExplorePresenter extends BasePresenter<DetailContract.DetailView> {
    private ContentRepository api;

    public ExplorePresenter(ContentRepository api) {
        this.api = api;
    }

    /**
     * With no view attached this returns before showLoading, so no request is sent and no loading
     * state is started.
     */
    private void fetchPage(int index) {
        if (!isViewAttached()) {
            return;
        }
        view.showLoading();
        api.fetchPostsPage(index, new ResponseCallback<ResponseBody>() {

            @Override
            public void onUnauthorized() {
                if (isViewAttached()) {
                    view.hideLoading();
                    view.showError("Unauthorized");
                }
            }

            @Override
            public void onSuccess(ResponseBody response) {
                if (isViewAttached()) {
                    view.hideLoading();
                    try {
                        // response.string() reads the whole body as text. A body that is not a
                        // JSON array, or any exception thrown while parsing, lands in the catch
                        // and reaches the view as the exception's message.
                        List<Post> items = ResponseParser.parsePosts(new JSONArray(response.string()));
                        // A valid but empty array shows the empty state instead of an empty list.
                        if (items.size() > 0) {
                            view.showRelated(true, items);
                        } else {
                            view.showEmpty();
                        }
                    } catch (Exception e) {
                        view.showError(e.getMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (isViewAttached()) {
                    view.hideLoading();
                    view.showError(throwable.getMessage());
                }
            }
        });
    }

    private void fetchNavigation() {
        if (!isViewAttached()) {
            return;
        }
        view.showLoading();
        // The navigation document comes from this fixed address rather than from a page index, and
        // its body must be a JSON object, not an array.
        api.fetchJson("https://app.example/navigation.json", new ResponseCallback<ResponseBody>() {

            @Override
            public void onUnauthorized() {
                if (isViewAttached()) {
                    view.hideLoading();
                    view.showError("Unauthorized");
                }
            }

            @Override
            public void onSuccess(ResponseBody response) {
                if (isViewAttached()) {
                    view.hideLoading();
                    try {
                        JSONObject details = new JSONObject(response.string());
                        view.showDetails(details);
                    } catch (Exception e) {
                        view.showError(e.getMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (isViewAttached()) {
                    view.hideLoading();
                    view.showError(throwable.getMessage());
                }
            }
        });
    }

    /**
     * The public entry points only forward to the private fetches; loadPage and reload share no
     * state beyond the view.
     */
    public void loadPage(int index) {
        fetchPage(index);
    }

    public void reload() {
        fetchNavigation();
    }

}
