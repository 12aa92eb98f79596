/*
 * Searches posts by a query string and feeds the result pages to a HistoryContract view. The page,
 * size and query go to searchPosts, whose argument order puts the query last. Results are parsed
 * as a JSON array of posts, with a default page size of 10.
 */
package com.meldabex.vfv.presenter;

import okhttp3.ResponseBody;

import com.meldabex.vfv.data.ContentRepository;
import com.meldabex.vfv.data.model.Post;
import com.meldabex.vfv.data.network.ResponseCallback;
import com.meldabex.vfv.base.BasePresenter;
import com.meldabex.vfv.contract.HistoryContract;
import com.meldabex.vfv.util.ResponseParser;

import java.util.List;

import org.json.JSONArray;

public class TagPresenter extends BasePresenter<HistoryContract.HistoryView> {
  private final ContentRepository api;

  public TagPresenter(ContentRepository api) {
    this.api = api;
  }

  private void fetchPage(String q, Integer page, Integer size) {
    if (!isViewAttached()) {
      return;
    }
    view.showLoading();
    api.searchPosts(page, size, q, new ResponseCallback<ResponseBody>() {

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
            // A later page that comes back empty makes no view call beyond hideLoading, so only
            // page 1 can trigger showEmpty.
            if (items.size() > 0) {
              view.showHistory(items);
            } else if (page == 1) {
              // only an empty first page means there are no results
              view.showEmpty();
            }
          } catch (Exception e) {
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

  /**
   * A new search starts at page 1, the only page whose empty result shows the empty state.
   */
  public void loadFirstPage(String q) {
    fetchPage(q, 1, 10);
  }

  public void loadPage(String q, Integer page, Integer size) {
    // loadPage("cats", 2, null) requests page 2 with size 10 for the query cats.
    fetchPage(q, page, size == null ? 10 : size);
  }

}
