/*
 * Splash-free search screen where the user types a query and gets matching posts in a list that
 * fetches further pages as it is scrolled. onCreate builds the presenter and adapter, wires the
 * views, attaches itself to the presenter and requests a first page with an empty query. A
 * keyboard search action clears the list, resets the scroll listener to page 1 and requests page 1
 * of the trimmed query. Later pages come from the scroll listener using the stored searchQuery.
 * The view callbacks showLoading, showHistory, showEmpty and hideLoading switch the progress bar,
 * list contents and no-results text.
 */
package com.meldabex.vfv.views.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldabex.vfv.R;
import com.meldabex.vfv.data.ContentRepository;
import com.meldabex.vfv.data.model.Post;
import com.meldabex.vfv.contract.HistoryContract;
import com.meldabex.vfv.presenter.TagPresenter;
import com.meldabex.vfv.views.adapters.PostsAdapter;
import com.meldabex.vfv.views.custom.EndlessScrollListener;
import com.yayandroid.parallaxrecyclerview.ParallaxRecyclerView;

import java.util.List;

/**
 * Search Posts Activity with Endless Scrolling
 */
public class SearchPostsActivity extends BaseActivity implements HistoryContract.HistoryView, PostsAdapter.PostClickListener {

    TagPresenter presenter;
    PostsAdapter adapter;

    ProgressBar progressBar;

    EditText searchField;

    TextView noResultsView;

    EndlessScrollListener scrollListener;
    /**
     * Holds the trimmed text of the last submitted search; onLoadMore reuses it so later pages
     * belong to the same query as page 1.
     */
    String searchQuery;

    private void setupSearchField() {
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query; returning false at the end
                // leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    try {
                        searchField.clearFocus();
                        // Focus is read after clearFocus, so the keyboard is hidden through
                        // whichever view now holds focus; with no focused view the keyboard is
                        // left alone.
                        View currentFocusView = getCurrentFocus();
                        if (currentFocusView != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
                        }
                        // The list is emptied and the listener's page count set back to 1 before
                        // page 1 is requested, so paging restarts for the new query instead of
                        // continuing the old one.
                        adapter.clearPosts();
                        resetAndSearch();
                        searchQuery = searchField.getText().toString().trim();
                        presenter.loadPage(searchQuery, 1, null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return false;
            }
        });
    }

    private void setupViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        searchField = (EditText) findViewById(R.id.search_field_et);
        noResultsView = (TextView) findViewById(R.id.no_results_tv);
        ParallaxRecyclerView recyclerView = (ParallaxRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setMotionEventSplittingEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The listener gets the same LinearLayoutManager just set on the list, read back and cast.
        scrollListener = new EndlessScrollListener((LinearLayoutManager) recyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int page) {
                // A page is requested only when showLoading returns true. Otherwise this
                // scroll event is ignored.
                if(adapter.showLoading())
                    presenter.loadPage(searchQuery, page, null);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onItemClick(Post post, View itemView, int clickedPosition) {
        // The Post goes into the intent under the key "post_parse", which requires Post to be
        // Parcelable or Serializable for this putExtra overload.
        Intent intent = new Intent(this, CommentsActivity.class);
        intent.putExtra("post_parse", post);
        startActivity(intent);
    }

    @Override
    public void showHistory(List<Post> posts) {
        // When the adapter is past page 1 the old posts are dropped and its page reset to 1 before
        // appending; on page 1 the posts are added after the ones already shown.
        if(adapter.getPage() != 1){
            adapter.clearPosts();
            adapter.setPage(1);
        }
        adapter.appendPosts(posts);
    }

    @Override
    public void showError(String message) {
    }

    @Override
    public void showEmpty() {
        noResultsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        noResultsView.setVisibility(View.INVISIBLE);
        // The full-screen progress bar appears only for an empty list; hideLoading also tells the
        // adapter to drop its own loading indicator.
        if(adapter.isEmpty()) progressBar.setVisibility(View.VISIBLE);
    }

    public void resetAndSearch() {
        // The page is set to 1 both directly and through resetState.
        scrollListener.setCurrentPage(1);
        scrollListener.resetState(1, true);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        adapter.hideLoading();
    }

    // LifeCycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_posts);
        presenter = new TagPresenter(ContentRepository.getInstance(this));
        adapter = new PostsAdapter(this);
        setupViews();
        presenter.attachView(this);
        setupSearchField();
        // The first load uses an empty query, and the click listener is set only inside this
        // branch.
        if(adapter.isEmpty()) {
            presenter.loadFirstPage("");
            adapter.setPostClickListener(this);
        }

    }

    @Override
    protected void onDestroy() {
        // Detaching before super.onDestroy stops the presenter from addressing this activity once
        // it is gone.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow enabled in setupViews acts as the back button.
        if(item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
