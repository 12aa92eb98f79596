/*
 * Requests a page from ContentRepository.getPosts, parses the reply as categories with
 * ResponseParser.parseCategories and passes them to the view's showPosts, or calls showEmpty when
 * there are none. loadFirstPage and loadPosts both end in fetchPosts, which needs an attached view
 * before it shows the loader and starts the request. Every hook checks the view again, since it
 * may be detached before the reply arrives, and hides the loader before showing a result or an
 * error.
 */
package com.meldabex.vfv.presenter;

import com.meldabex.vfv.base.BasePresenter;
import com.meldabex.vfv.contract.PostsContract;
import com.meldabex.vfv.data.ContentRepository;
import com.meldabex.vfv.data.model.Category;
import com.meldabex.vfv.data.network.ResponseCallback;
import com.meldabex.vfv.util.ResponseParser;

import java.util.List;

import okhttp3.ResponseBody;
import org.json.JSONArray;

public class PostsPresenter extends BasePresenter<PostsContract.PostListView> {

    private ContentRepository apiService;

    public PostsPresenter(ContentRepository service) {
        apiService = service;
    }

    public void loadPosts(Integer page, Integer perPage) {
        // A null perPage falls back to 10 and page passes through unchanged; for example (3, null)
        // requests page 3 with 10 entries.
        Integer count = perPage == null ? 10 : perPage.intValue();

        fetchPosts(page, count);
    }

    public void loadFirstPage() {
        fetchPosts(1, 10);
    }

    private void fetchPosts(Integer page, Integer perPage) {
        // Without a view, the call returns before showLoading, so nothing is requested.
        if (!isViewAttached()) {
            return;
        }

        view.showLoading();

        apiService.getPosts(page, perPage, new ResponseCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody response) {
                if (!isViewAttached()) {
                    return;
                }

                view.hideLoading();

                try {
                    List<Category> categories = ResponseParser.parseCategories(new JSONArray(response.string()));
                    // Zero categories on any page, the first included, lead to showEmpty.
                    if (categories.size() > 0)
                        view.showPosts(categories);
                    else view.showEmpty();
                } catch (Exception e) {
                    if (!isViewAttached()) {
                        return;
                    }

                    view.hideLoading();

                    view.showError(e.getMessage());
                }
            }

            @Override
            public void onError(Throwable error) {
                if (!isViewAttached()) {
                    return;
                }

                view.hideLoading();

                // For a status other than 200 to 203 or 401, ResponseCallback builds a message
                // that starts with "Default" and the status code; a transport failure passes on
                // its own message.
                view.showError(error.getMessage());
            }

            @Override
            public void onUnauthorized() {
                if (!isViewAttached()) {
                    return;
                }

                view.hideLoading();

                view.showError("Unauthorized");
            }
        });
    }
}
