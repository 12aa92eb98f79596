/*
 * Shows the Post passed under "post_parse": the title and content parsed from HTML, the date as
 * given, and the post's images in a horizontal strip. Below them, an ExplorePresenter loads page 1
 * of posts, and each showRelated result is appended to a second list. The details and empty
 * callbacks do nothing here.
 */
package com.meldabex.vfv.views.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldabex.vfv.R;
import com.meldabex.vfv.contract.DetailContract;
import com.meldabex.vfv.data.ContentRepository;
import com.meldabex.vfv.data.model.Post;
import com.meldabex.vfv.presenter.ExplorePresenter;
import com.meldabex.vfv.views.adapters.PhotoAdapter;
import com.meldabex.vfv.views.adapters.PostsAdapter;

import org.json.JSONObject;

import java.util.List;

/**
 * One post ("post_parse"): title, date, HTML content and images, then the latest posts.
 */
public class PostDetailActivity extends BaseActivity implements DetailContract.DetailView {

    ExplorePresenter presenter;
    PostsAdapter relatedAdapter;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        Post post = (Post) getIntent().getSerializableExtra("post_parse");
        // An empty toolbar title keeps the up button, while the post's own title shows in the
        // layout below.
        setupToolbar(R.id.toolbar, "");
        ((TextView) findViewById(R.id.title_tv)).setText(Html.fromHtml(post.getTitle()));
        ((TextView) findViewById(R.id.date_tv)).setText(post.getDate());
        ((TextView) findViewById(R.id.content_tv)).setText(Html.fromHtml(post.getContent()));
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        PhotoAdapter photoAdapter = new PhotoAdapter(this);
        photoAdapter.setPhotos(post.getImages());
        RecyclerView photos = (RecyclerView) findViewById(R.id.photos_rv);
        photos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        photos.setAdapter(photoAdapter);

        relatedAdapter = new PostsAdapter(this);
        RecyclerView related = (RecyclerView) findViewById(R.id.recycler_view);
        related.setLayoutManager(new LinearLayoutManager(this));
        // Turns off nested scrolling for this list, so it sends no nested scroll events to the
        // layout around it.
        related.setNestedScrollingEnabled(false);
        related.setAdapter(relatedAdapter);

        presenter = new ExplorePresenter(ContentRepository.getInstance(this));
        presenter.attachView(this);
        // Only page 1 is requested, and no scroll listener is added, so no further pages load.
        presenter.loadPage(1);
    }

    @Override
    public void showRelated(boolean isViewMode, List<Post> posts) {
        // The isViewMode flag is not used here; every delivered list is appended.
        relatedAdapter.appendPosts(posts);
    }

    @Override
    public void showDetails(JSONObject object) {
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}
