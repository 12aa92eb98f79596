/*
 * Loads one category's posts page by page and pushes the parsed result to an attached view. Both
 * public entry points settle the paging and then call fetchPostsByCategory, which shows the
 * loader, asks ContentRepository for the page and, when the reply comes, hides the loader and
 * shows posts, the empty state or an error. Each callback checks again that the view is attached,
 * since attachView and detachView can change it while the request is in flight.
 */
package com.meldabex.vfv.presenter;

import com.meldabex.vfv.base.BasePresenter;
import com.meldabex.vfv.contract.CategoryPostsContract;
import com.meldabex.vfv.data.ContentRepository;
import com.meldabex.vfv.data.model.Post;
import com.meldabex.vfv.data.network.ResponseCallback;
import com.meldabex.vfv.util.ResponseParser;

import java.util.List;

import okhttp3.ResponseBody;
import org.json.JSONArray;

public class CategoryPostsPresenter extends BasePresenter<CategoryPostsContract.CategoryPostsView> {

    private final ContentRepository apiService;

    public CategoryPostsPresenter(ContentRepository service) {
        apiService = service;
    }

    /**
     * By default this asks for page 1 with 10 posts per page.
     */
    public void loadPostsByCategory(long categoryId) {
        fetchPostsByCategory(categoryId, 1, 10);
    }

    public void loadPostsByCategory(long categoryId, Integer page, Integer perPage) {
        // A null perPage becomes 10, while page is passed on unchanged even when null; for example
        // (5, 2, null) asks for page 2 of category 5 with 10 posts.
        Integer count = perPage == null ? 10 : perPage.intValue();

        fetchPostsByCategory(categoryId, page, count);
    }

    private void fetchPostsByCategory(long categoryId, Integer page, Integer perPage) {
        // With no view attached nothing is requested, so calls made before attachView are dropped,
        // not queued.
        if (!isViewAttached()) {
            return;
        }

        view.showLoading();

        apiService.getPostsByCategory(categoryId, page, perPage, new ResponseCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody response) {
                if (!isViewAttached()) {
                    return;
                }

                view.hideLoading();

                try {
                    List<Post> posts = ResponseParser.parsePosts(new JSONArray(response.string()));
                    // Zero parsed posts lead to showEmpty whatever the page number, unlike
                    // CommentsPresenter, which does so only for page 1.
                    if (posts.size() > 0) view.showPosts(posts);
                    else view.showEmpty();
                } catch (Exception e) {
                    // Failures of response.string() and JSON parse errors both land here and reach
                    // the view through showError with the exception's message.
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
