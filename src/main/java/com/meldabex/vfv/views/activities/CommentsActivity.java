/*
 * Lists the comments of the Post passed under "post_parse" and lets the user add one. A
 * CommentsPresenter loads the first page using the post's id as a string, the scroll listener asks
 * for each further page, and every result is added to the CommentsAdapter. Sending builds a
 * Comment from the text field and hands it to the presenter with a bearer token. A successful
 * reply clears the field and adds the new comment through the same path as a loaded page.
 */
package com.meldabex.vfv.views.activities;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.meldabex.vfv.R;
import com.meldabex.vfv.contract.CommentsContract;
import com.meldabex.vfv.data.ContentRepository;
import com.meldabex.vfv.data.model.Comment;
import com.meldabex.vfv.data.model.Post;
import com.meldabex.vfv.presenter.CommentsPresenter;
import com.meldabex.vfv.views.adapters.CommentsAdapter;
import com.meldabex.vfv.views.custom.EndlessScrollListener;

import java.util.Collections;
import java.util.List;

/**
 * The comments of one post ("post_parse"), paged on scroll, and a field to add one as the signed-in
 * user.
 */
public class CommentsActivity extends BaseActivity implements CommentsContract.CommentsView {

    CommentsPresenter presenter;
    CommentsAdapter adapter;
    ProgressBar progressBar;
    View emptyView;
    EditText commentField;
    Post post;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        post = (Post) getIntent().getSerializableExtra("post_parse");
        setupToolbar(R.id.toolbar, getString(R.string.comments));
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        emptyView = findViewById(R.id.no_comments_tv);
        commentField = (EditText) findViewById(R.id.comment_et);

        adapter = new CommentsAdapter(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // Each page the listener asks for goes straight to the presenter, with the same
                // string id as the first load.
                presenter.loadComments(String.valueOf(post.getId()), page, null);
            }
        });
        findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendComment();
            }
        });

        presenter = new CommentsPresenter(ContentRepository.getInstance(this));
        presenter.attachView(this);
        presenter.loadComments(String.valueOf(post.getId()));
    }

    private void sendComment() {
        // The in-memory token is preferred. A static field starts out null in a new process, so
        // the token LoginActivity saved under "token" is read instead.
        String token = SessionManager.authToken != null ? SessionManager.authToken
                : PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("token", null);
        // Without either token nothing is sent, and the user is asked to sign in.
        if (token == null) {
            Toast.makeText(this, R.string.sign_in_to_comment, Toast.LENGTH_SHORT).show();
            return;
        }
        Comment comment = new Comment();
        comment.setPostId(post.getId());
        // Surrounding spaces are trimmed. The field keeps its text until the server accepts the
        // comment.
        comment.setContent(commentField.getText().toString().trim());
        // The token is sent in the standard bearer form, prefixed with "Bearer ".
        presenter.addComment("Bearer " + token, comment);
    }

    @Override
    public void showComments(List<Comment> comments) {
        // Any arriving comment, including one just posted, hides the no-comments text. INVISIBLE
        // keeps that text's space in the layout.
        emptyView.setVisibility(View.INVISIBLE);
        adapter.addComments(comments);
    }

    @Override
    public void showCommentResult(boolean success, Comment comment, String errorMessage) {
        if (success) {
            commentField.setText("");
            // The accepted comment takes the same path as a loaded page, so it also hides the
            // no-comments text.
            showComments(Collections.singletonList(comment));
        } else {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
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
