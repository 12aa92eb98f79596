/*
 * Loads pages of posts that are not tied to a category into a FavoritesContract view, through the
 * same fetchPosts call as the category list. Pages default to 20 items. Each outcome hides loading
 * before the posts, the empty state or an error reaches the view.
 */
package com.meldabex.vfv.presenter;

import okhttp3.ResponseBody;

import com.meldabex.vfv.data.ContentRepository;
import com.meldabex.vfv.data.model.Post;
import com.meldabex.vfv.data.network.ResponseCallback;
import com.meldabex.vfv.base.BasePresenter;
import com.meldabex.vfv.contract.FavoritesContract;
import com.meldabex.vfv.util.ResponseParser;

import java.util.List;

import org.json.JSONArray;

public class PopularPresenter extends BasePresenter<FavoritesContract.FavoritesView> {
  private final ContentRepository api;

  public PopularPresenter(ContentRepository api) {
    this.api = api;
  }

  private void fetchPage(Integer page, Integer size) {
    if (!isViewAttached()) {
      return;
    }
    view.showLoading();
    // null goes in the first argument, where FollowersPresenter passes a category id.
    api.fetchPosts(null, page, size, new ResponseCallback<ResponseBody>() {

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
            List<Post> items = ResponseParser.parsePosts(new JSONArray(response.string()));
            if (items.size() > 0) {
              view.showFavorites(items);
            } else {
              view.showEmpty();
            }
          } catch (Exception e) {
            // The catch checks the view again and calls hideLoading a second time before reporting
            // the parse error's message.
            if (isViewAttached()) {
              view.hideLoading();
              view.showError(e.getMessage());
            }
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

  public void loadPage(Integer page, Integer size) {
    // A null size becomes 20, so loadPage(2, null) fetches page 2 with 20 items; loadFirstPage is
    // the same as loadPage(1, 20).
    fetchPage(page, size == null ? 20 : size);
  }

  public void loadFirstPage() {
    fetchPage(1, 20);
  }

}
