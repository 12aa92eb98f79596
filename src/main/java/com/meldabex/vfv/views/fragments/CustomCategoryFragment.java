/*
 * Shows the posts of one category in a list, or in a two-column grid when ScreenUtils reports a
 * width of at least 600. The category id and title come from the fragment arguments in onCreate,
 * where the presenter and PostsAdapter are also created once per instance. onCreateView binds the
 * RecyclerView, attaches the presenter and loads the first page only while the adapter is empty.
 * Further pages are requested by the scroll listener with the stored categoryId. Tapping a post
 * opens CommentsActivity with the post, and the search menu item opens SearchPostsActivity.
 */
package com.meldabex.vfv.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.meldabex.vfv.R;
import com.meldabex.vfv.data.ContentRepository;
import com.meldabex.vfv.data.model.Post;
import com.meldabex.vfv.contract.CategoryPostsContract;
import com.meldabex.vfv.presenter.CategoryPostsPresenter;
import com.meldabex.vfv.util.ScreenUtils;
import com.meldabex.vfv.views.activities.CommentsActivity;
import com.meldabex.vfv.views.activities.MainActivity;
import com.meldabex.vfv.views.activities.SearchPostsActivity;
import com.meldabex.vfv.views.adapters.PostsAdapter;
import com.meldabex.vfv.views.custom.EndlessScrollListenerWithCount;

import java.util.List;

public class CustomCategoryFragment extends BaseFragment implements CategoryPostsContract.CategoryPostsView,
        PostsAdapter.PostClickListener {

    ProgressBar progressBar;
    CategoryPostsPresenter presenter;
    RecyclerView recyclerView;
    /**
     * Set in onCreate with Long.parseLong on the first "tag_arguments" entry. It stays 0 without
     * arguments, and a non-numeric entry throws NumberFormatException during creation.
     */
    long categoryId;
    String title;
    private AppCompatActivity activity;
    private PostsAdapter adapter;

    private EndlessScrollListenerWithCount createScrollListener(boolean isGrid, RecyclerView.LayoutManager layoutManager) {
        return new EndlessScrollListenerWithCount(isGrid ? (GridLayoutManager)layoutManager : (LinearLayoutManager)layoutManager) {

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // adapter.showLoading() decides whether the next page is requested; only a true
                // result sends the request for the current page and categoryId.
                if(adapter.showLoading()) {
                    presenter.loadPostsByCategory(categoryId, page, null);
                }
            }
        };
    }

    /**
     * Items whose view type is 2 take the full spanCount; every other type takes normalCount. With
     * createLayoutManager's values (2, 1), a type-2 item spans both columns while any other item
     * fills one of the two.
     */
    private RecyclerView.LayoutManager createGridLayoutManager(final int spanCount, final int normalCount) {
        final GridLayoutManager glm = new GridLayoutManager(activity, spanCount);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
                    case 2:
                        return spanCount;
                    default:
                        return normalCount;
                }
            }
        });
        return glm;
    }

    private RecyclerView.LayoutManager createLayoutManager(boolean isGrid) {
        return isGrid ? createGridLayoutManager(2, 1) : new LinearLayoutManager(activity);
    }

    private void bindViews(View view) {

        // activity must be set before createLayoutManager runs below, since both managers are
        // built with it as their context.
        activity = (AppCompatActivity)getActivity();
        progressBar = view.findViewById(R.id.progress_bar);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setMotionEventSplittingEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // The same isGrid flag chooses the layout manager and is passed to createScrollListener,
        // so the listener's cast matches the manager actually installed.
        boolean isGrid = ScreenUtils.isWidthAtLeast(600);
        recyclerView.setLayoutManager(createLayoutManager(isGrid));

        recyclerView.addOnScrollListener(createScrollListener(isGrid, recyclerView.getLayoutManager()));
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_category, container, false);
        if(getActivity() != null) {
            bindViews(view);
            presenter.attachView(this);
            ((MainActivity)getActivity()).appBarLayout.setExpanded(false, true);
            // The toolbar title is set after this branch, so a recreated view whose adapter
            // already holds posts gets it too.
            if(adapter.isEmpty()) {
                // The first page uses the one-argument overload; later pages come from the scroll
                // listener's three-argument call.
                presenter.loadPostsByCategory(categoryId);
                adapter.setPostClickListener(this);
            }
            ((MainActivity)getActivity()).getSupportActionBar().setTitle(title != null ? title : "");
        }
        return view;
    }

    @Override
    public void showLoading() {
        if(adapter.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        // Hides the full-screen progress bar and also tells the adapter to drop its own loading
        // indicator, so this covers both first and later pages.
        progressBar.setVisibility(View.GONE);
        adapter.hideLoading();
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showPosts(List<Post> list) {
        // Any page value other than 1 clears the posts and sets the page to 1 before appending;
        // once it is 1, later lists are appended. Two lists of 10 posts give 20.
        if(adapter.getPage() != 1) {
            adapter.clearPosts();
            adapter.setPage(1);
        }
        adapter.appendPosts(list);
    }

    @Override
    public void showError(String error) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null) {
            title = getArguments().getString("tagtitle");
            // Only index 0 is read. A missing "tag_arguments" array makes getStringArray return
            // null, so this line throws.
            categoryId = Long.parseLong(getArguments().getStringArray("tag_arguments")[0]);
        }
        presenter = new CategoryPostsPresenter(ContentRepository.getInstance(getContext()));
        adapter = new PostsAdapter(getContext());
    }

    @Override
    public void onItemClick(Post post, View view, int position) {
        Intent intent = new Intent(getContext(), CommentsActivity.class);
        intent.putExtra("post_parse", post);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        recyclerView.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only delegates to the superclass; no menu is inflated here.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.search_item) {
            Intent intent = new Intent(getContext(), SearchPostsActivity.class);
            startActivity(intent);
        }
        // Returns true for every item, not only search_item, so each selection is reported as
        // handled.
        return true;
    }
}
