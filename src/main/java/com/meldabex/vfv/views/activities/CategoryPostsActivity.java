/*
 * Shows the posts of the Category passed under "tagcategory". onCreate builds the list and asks a
 * FollowersPresenter for the first page of that category's id, and the scroll listener asks for
 * each later page as the list nears its end. Results come back through the BookmarksView
 * callbacks, which append them to the PostsAdapter. The no-results view and the full-screen
 * progress bar appear only while the adapter holds no posts; later pages use the adapter's own
 * loading row instead. Tapping a post opens its comments.
 */
package com.meldabex.vfv.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.meldabex.vfv.R;
import com.meldabex.vfv.contract.BookmarksContract;
import com.meldabex.vfv.data.ContentRepository;
import com.meldabex.vfv.data.model.Category;
import com.meldabex.vfv.data.model.Post;
import com.meldabex.vfv.presenter.FollowersPresenter;
import com.meldabex.vfv.views.adapters.PostsAdapter;
import com.meldabex.vfv.views.custom.EndlessScrollListener;

import java.util.List;

/**
 * The posts of one category ("tagcategory"), paged on scroll, under the category's name.
 */
public class CategoryPostsActivity extends BaseActivity implements BookmarksContract.BookmarksView,
        PostsAdapter.PostClickListener {

    FollowersPresenter presenter;
    PostsAdapter adapter;
    ProgressBar progressBar;
    View emptyView;
    Category category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_posts);
        // The extra is required: its name titles the toolbar and its id keys every page request.
        category = (Category) getIntent().getSerializableExtra("tagcategory");
        setupToolbar(R.id.toolbar, category.getName());
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        emptyView = findViewById(R.id.no_results_tv);

        adapter = new PostsAdapter(this);
        adapter.setPostClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // A page is requested only when the adapter's showLoading returns true;
                // hideLoading clears that row once the presenter reports back.
                if (adapter.showLoading()) {
                    presenter.loadPage(category.getId(), page, null);
                }
            }
        });

        // The scroll listener above reads presenter only when the list scrolls, which is after
        // onCreate has set it here.
        presenter = new FollowersPresenter(ContentRepository.getInstance(this));
        presenter.attachView(this);
        presenter.loadFirstPage(category.getId());
    }

    @Override
    public void onItemClick(Post post, View view, int position) {
        Intent intent = new Intent(this, CommentsActivity.class);
        intent.putExtra("post_parse", post);
        startActivity(intent);
    }

    @Override
    public void showBookmarks(List<Post> posts) {
        adapter.appendPosts(posts);
    }

    @Override
    public void showEmpty() {
        // Only an empty list shows the no-results view, so an empty later page leaves the posts
        // already shown in place.
        if (adapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading() {
        if (adapter.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        // Both indicators are cleared, because the first page uses the progress bar and later
        // pages use the adapter's row.
        progressBar.setVisibility(View.GONE);
        adapter.hideLoading();
    }

    @Override
    protected void onDestroy() {
        // Pairs with attachView in onCreate.
        presenter.detachView();
        super.onDestroy();
    }
}
