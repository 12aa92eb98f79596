/*
 * Loads one category's posts page by page into a BookmarksContract view through
 * ContentRepository.fetchPosts, and parses the JSON array body with ResponseParser. Both public
 * methods funnel into fetchPage. It shows loading, then hides it on every callback outcome before
 * showing the posts, the empty state or an error message.
 */
package com.meldabex.vfv.presenter;

import okhttp3.ResponseBody;

import com.meldabex.vfv.data.ContentRepository;
import com.meldabex.vfv.data.model.Post;
import com.meldabex.vfv.data.network.ResponseCallback;
import com.meldabex.vfv.base.BasePresenter;
import com.meldabex.vfv.contract.BookmarksContract;
import com.meldabex.vfv.util.ResponseParser;

import java.util.List;

import org.json.JSONArray;

public class FollowersPresenter extends BasePresenter<BookmarksContract.BookmarksView> {
    private final ContentRepository api;

    public FollowersPresenter(ContentRepository api) {
        this.api = api;
    }

    private void fetchPage(long categoryId, Integer page, Integer size) {
        if (!isViewAttached()) {
            return;
        }
        view.showLoading();
        api.fetchPosts(categoryId, page, size, new ResponseCallback<ResponseBody>() {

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
                        // A body that is not a JSON array throws here and is reported through
                        // showError with the exception's message.
                        List<Post> items = ResponseParser.parsePosts(new JSONArray(response.string()));
                        if (items.size() > 0) {
                            view.showBookmarks(items);
                        } else {
                            view.showEmpty();
                        }
                    } catch (Exception e) {
                        view.showError(e.getMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isViewAttached()) {
                    view.hideLoading();
                    view.showError(e.getMessage());
                }
            }

        });
    }

    /**
     * The first page is page 1 with 10 items.
     */
    public void loadFirstPage(long categoryId) {
        fetchPage(categoryId, 1, 10);
    }

    public void loadPage(long categoryId, Integer page, Integer size) {
        // Only size gets a default, so loadPage(7, 3, null) requests category 7, page 3, size 10,
        // while a null page is passed on unchanged.
        fetchPage(categoryId, page, size == null ? 10 : size);
    }

}
