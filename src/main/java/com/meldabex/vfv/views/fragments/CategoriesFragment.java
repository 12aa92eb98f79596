/*
 * Shows a paged list of Category items in a vertical RecyclerView and opens CategoryPostsActivity
 * for the tapped one. onCreate builds the PostsPresenter and CategoriesAdapter once per fragment
 * instance. onCreateView binds the views, attaches this fragment as the presenter's view and
 * requests the first page only while the adapter is empty. Results come in through the
 * PostListView methods below, and the endless scroll listener asks for further pages. The view is
 * detached from the presenter in onDestroy, not in onDestroyView, so a fragment whose view is
 * recreated stays attached.
 */
package com.meldabex.vfv.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.meldabex.vfv.R;
import com.meldabex.vfv.data.ContentRepository;
import com.meldabex.vfv.data.model.Category;
import com.meldabex.vfv.contract.PostsContract;
import com.meldabex.vfv.presenter.PostsPresenter;
import com.meldabex.vfv.views.adapters.CategoriesAdapter;
import com.meldabex.vfv.views.activities.CategoryPostsActivity;
import com.meldabex.vfv.views.activities.MainActivity;
import com.meldabex.vfv.views.custom.EndlessScrollListenerWithCount;

import java.util.List;

public class CategoriesFragment extends BaseFragment implements PostsContract.PostListView,
        CategoriesAdapter.CategoryClickListener {

    PostsPresenter presenter;
    ProgressBar progressBar;
    CategoriesAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Read from the "tagtitle" argument in onCreate; it stays null without arguments, and
     * setToolbarTitle then shows an empty title instead.
     */
    String title;

    /**
     * isGrid only selects which cast is applied to the layout manager. Passing true with a plain
     * LinearLayoutManager would throw ClassCastException; this class only passes false.
     */
    private EndlessScrollListenerWithCount createScrollListener(boolean isGrid, RecyclerView.LayoutManager layoutManager) {
        return new EndlessScrollListenerWithCount(isGrid ? (GridLayoutManager)layoutManager : (LinearLayoutManager)layoutManager) {

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The page number comes from EndlessScrollListenerWithCount; a request is made
                // only when the adapter reports it can load more, so scrolling past the last page
                // sends nothing.
                if(adapter.canLoadMore()) {
                    presenter.loadPosts(page, null);
                }
            }
        };
    }

    private void setToolbarTitle() {
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(title != null ? title : "");
    }

    private void bindViews(View view) {

        progressBar = view.findViewById(R.id.progress_bar);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setMotionEventSplittingEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        // The manager must be set before the scroll listener is built, because the listener is
        // created from recyclerView.getLayoutManager(), which would return null earlier.
        recyclerView.setLayoutManager(llm);

        recyclerView.addOnScrollListener(createScrollListener(false, recyclerView.getLayoutManager()));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        // Replaces the default divider drawable with the app's common_divider while keeping
        // vertical orientation.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.common_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_categories, container, false);
        // When getActivity() is null, the view is returned unbound, and progressBar and recyclerView stay
        // null.
        if(getActivity() != null) {
            // Views are bound before the presenter is attached and the first load starts, so
            // progressBar and the RecyclerView exist when the loading callbacks touch them.
            bindViews(view);
            presenter.attachView(this);
            ((MainActivity)getActivity()).appBarLayout.setExpanded(false, true);
            // Presenter and adapter are created in onCreate, so a recreated view keeps its items. Loading
            // and listener setup happen only while the adapter is empty.
            if(adapter.isEmpty()) {
                presenter.loadFirstPage();
                // The listener is set only on the first, empty binding; because the adapter
                // outlives the view, a recreated view keeps the listener set earlier.
                adapter.setListener(this);
            }
            setToolbarTitle();
        }
        return view;
    }

    @Override
    public void showLoading() {
        // The full-screen progress bar appears only when there are no items yet; on later pages
        // the adapter is not empty, and hideLoading also calls adapter.hideProgress().
        if(adapter.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        adapter.hideProgress();
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showPosts(List<Category> list) {
        // Any state other than 1 clears the adapter and sets the state to 1 before the list is
        // appended; while the state is 1, each list is appended. For example, two calls with 10
        // items each, starting from another state, leave 20 items.
        if(adapter.getState() != 1) {
            adapter.clear();
            adapter.setState(1);
        }
        adapter.addItems(list);
    }

    @Override
    public void showError(String error) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate rather than onCreateView, so both outlive a destroyed and recreated view.
        presenter = new PostsPresenter(ContentRepository.getInstance(getContext()));
        adapter = new CategoriesAdapter(getContext());
        if(getArguments() != null) {
            title = getArguments().getString("tagtitle");
        }
    }

    @Override
    public void onCategoryClick(Category category, View view, int position) {
        Intent intent = new Intent(getContext(), CategoryPostsActivity.class);
        intent.putExtra("tagcategory", category);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // The adapter lives as long as the fragment, so detaching it here unregisters the
        // destroyed RecyclerView and stops the adapter from keeping the old view tree reachable.
        recyclerView.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Stops presenter callbacks into this fragment once onDestroy runs.
        presenter.detachView();
        super.onDestroy();
    }

}
