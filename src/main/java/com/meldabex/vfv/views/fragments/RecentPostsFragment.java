/*
 * Shows posts in a paged RecyclerView and opens the comments screen for a tapped post.
 * onCreate(Bundle) builds the presenter and adapter once per fragment, so they outlive each view.
 * onCreateView then wires a fresh RecyclerView to that adapter, attaches the presenter and asks
 * for the first page only while the adapter is empty. Later pages are requested from a scroll
 * listener, and the FavoritesContract.FavoritesView methods here apply incoming posts and loading
 * state to the adapter and progress bar. onDestroyView unhooks the adapter from the old
 * RecyclerView, and onDestroy detaches the presenter.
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
import com.meldabex.vfv.contract.FavoritesContract;
import com.meldabex.vfv.presenter.PopularPresenter;
import com.meldabex.vfv.util.ScreenUtils;
import com.meldabex.vfv.views.activities.CommentsActivity;
import com.meldabex.vfv.views.activities.MainActivity;
import com.meldabex.vfv.views.activities.SearchPostsActivity;
import com.meldabex.vfv.views.adapters.PostsAdapter;
import com.meldabex.vfv.views.custom.EndlessScrollListenerWithCount;
import com.yayandroid.parallaxrecyclerview.ParallaxRecyclerView;

import java.util.List;

public class RecentPostsFragment extends BaseFragment implements FavoritesContract.FavoritesView, PostsAdapter.PostClickListener {

    ParallaxRecyclerView recyclerView;
    ProgressBar progressBar;

    private AppCompatActivity activity;
    /**
     * Created in onCreate(Bundle) and kept for the fragment's whole life, so a rebuilt view reuses
     * the same presenter and the posts already loaded.
     */
    PopularPresenter postsPresenter;
    PostsAdapter postsAdapter;

    /**
     * Read from the "tagtitle" argument. It stays null when there are no arguments, and
     * setToolbarTitle turns that into an empty title.
     */
    String tagTitle;

    public RecentPostsFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View rootview = inflater.inflate(R.layout.fragment_recent, container, false);

        // Nothing is wired up when getActivity() returns null, but the inflated layout is still returned so
        // the caller always gets a view.
        if (getActivity() != null) {
            // initViews runs before anything else here because showLoading and hideLoading use
            // progressBar, which initViews assigns.
            initViews(rootview);
            ((MainActivity) getActivity()).appBarLayout.setExpanded(true, true);

            postsPresenter.attachView(this);

            // postsAdapter is created in onCreate(Bundle), not here, so it can already hold posts when
            // this runs again. The first page is requested only while it is empty. The click
            // listener is also set only on this path; the toolbar title is set on every pass.
            if (postsAdapter.isEmpty()) {
                postsPresenter.loadFirstPage();
                postsAdapter.setPostClickListener(this);
            }
            setToolbarTitle();
        }

        return rootview;
    }

    /**
     * The cast ties this fragment to MainActivity as its host; any other activity would throw
     * ClassCastException here and in onCreateView.
     */
    private void setToolbarTitle() {
        ((MainActivity) getActivity()).getToolbar().setTitle(tagTitle != null ? tagTitle : "");
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // This runs only because onCreate(Bundle) calls setHasOptionsMenu(true). super is called
        // first, then generic_menu is added.
        inflater.inflate(R.menu.generic_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.search_item) {
            final Intent intent = new Intent(getContext(), SearchPostsActivity.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    //region Initialization methods
    private void initViews(final View fragmentView) {

        // Saved before createLayoutManager runs, since both layout managers take it as their
        // context.
        activity = (AppCompatActivity) getActivity();
        progressBar = (ProgressBar) fragmentView.findViewById(R.id.progress_bar);

        recyclerView = (ParallaxRecyclerView) fragmentView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setMotionEventSplittingEnabled(true);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(postsAdapter);

        // wide screens get a two-column grid instead of a list
        final boolean isTablet = ScreenUtils.isWidthAtLeast(600);
        recyclerView.setLayoutManager(createLayoutManager(isTablet));
        // The listener is built from the manager just set, using the same isTablet flag, so the
        // cast inside createScrollListener matches.
        recyclerView.addOnScrollListener(createScrollListener(isTablet, recyclerView.getLayoutManager()));
    }

    private RecyclerView.LayoutManager createLayoutManager(final boolean isTablet) {
        return isTablet ? createGridLayoutManager(2, 1) : new LinearLayoutManager(activity);
    }

    private RecyclerView.LayoutManager createGridLayoutManager(final int spanCount, final int itemSpan) {
        final GridLayoutManager manager = new GridLayoutManager(activity, spanCount);

        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int position) {
                // With spanCount 2 and itemSpan 1, a position whose view type is 2 returns 2 and
                // fills the row; any other type returns 1 and takes half, so two posts sit side by
                // side.
                switch (postsAdapter.getItemViewType(position)) {
                    // items of view type 2 take the whole row
                    case 2:
                        return spanCount;
                    default:
                        return itemSpan;
                }
            }
        });

        return manager;
    }

    private EndlessScrollListenerWithCount createScrollListener(final boolean isTablet, final RecyclerView.LayoutManager layoutManager) {
        // The cast follows isTablet, so passing a flag that does not match the manager actually
        // set would throw ClassCastException.
        return new EndlessScrollListenerWithCount(isTablet ? (GridLayoutManager) layoutManager :
                (LinearLayoutManager) layoutManager) {
            @Override
            public void onLoadMore(final int page, final int totalItemsCount) {
                // The request is made only when showLoading returns true. When it returns
                // false, this scroll event loads nothing.
                if (postsAdapter.showLoading()) {
                    postsPresenter.loadPage(page, null);
                }
            }
        };
    }
    //endregion


    //region Intents
    @Override
    public void onItemClick(final Post object, final View view, final int index) {
        final Intent intent = new Intent(getContext(), CommentsActivity.class);
        // The tapped Post travels under the "post_parse" key, so Post must be Parcelable or
        // Serializable for this putExtra overload to compile.
        intent.putExtra("post_parse", object);
        startActivity(intent);
    }
    //endregion

    //region Favorites View methods

    @Override
    public void showFavorites(final List<Post> posts) {

        // If the adapter's page is 3, its posts are cleared and its page set to 1 before
        // appending. At page 1 the new posts are appended after the existing ones.
        if (postsAdapter.getPage() != 1) {
            postsAdapter.clearPosts();
            postsAdapter.setPage(1);
        }

        postsAdapter.appendPosts(posts);
    }

    @Override
    public void showError(final String message) {
    }

    @Override
    public void showEmpty() {
        //Do nothing
    }
    //endregion

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);

        postsPresenter = new PopularPresenter(ContentRepository.getInstance(getContext()));
        postsAdapter = new PostsAdapter(getContext());

        if (getArguments() != null) {
            tagTitle = getArguments().getString("tagtitle");
        }
    }

    @Override
    public void showLoading() {
        // The full-screen bar appears only before any post is shown; once posts are present it
        // stays hidden.
        if (postsAdapter.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        postsAdapter.hideLoading();
    }

    @Override
    public void onDestroyView() {
        // postsAdapter outlives this view, so detaching it here keeps the destroyed RecyclerView
        // and the retained adapter from staying linked.
        recyclerView.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // attachView runs on each onCreateView, but detachView runs only once, when the fragment
        // itself goes away.
        postsPresenter.detachView();
        super.onDestroy();
    }
}
