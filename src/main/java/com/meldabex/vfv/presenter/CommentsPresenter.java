/*
 * Posts a new comment and loads a post's comments in pages for an attached view. addComment goes
 * through sendComment, which builds a Comment from the server's JSON reply and reports it with
 * showCommentResult. loadComments goes through fetchComments, which parses a JSON array with
 * ResponseParser and shows it, or shows the empty state for page 1 only. Both share the base view
 * reference: each callback returns early if the view was detached meanwhile, and each hook that
 * runs hides the loader shown before the request.
 */
package com.meldabex.vfv.presenter;

import com.meldabex.vfv.base.BasePresenter;
import com.meldabex.vfv.contract.CommentsContract;
import com.meldabex.vfv.data.ContentRepository;
import com.meldabex.vfv.data.model.Author;
import com.meldabex.vfv.data.model.Comment;
import com.meldabex.vfv.data.network.ResponseCallback;
import com.meldabex.vfv.util.ResponseParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;
import org.json.JSONArray;
import org.json.JSONObject;

public class CommentsPresenter extends BasePresenter<CommentsContract.CommentsView> {

    private ContentRepository apiService;

    public CommentsPresenter(ContentRepository service) {
        apiService = service;
    }

    /**
     * auth is forwarded as the Authorization header value, and only the comment's content and post
     * id go to the repository; its other fields are not sent.
     */
    public void addComment(String auth, Comment comment) {
        sendComment(auth, comment);
    }

    public void loadComments(String postId) {
        fetchComments(postId, 1, 10);
    }

    public void loadComments(String postId, Integer page, Integer perPage) {
        // A null perPage becomes 10; page is kept as given and also decides the empty-state rule
        // in fetchComments.
        Integer count = perPage == null ? 10 : perPage.intValue();

        fetchComments(postId, page, count);
    }

    private void sendComment(String auth, Comment comment) {
        // With no view attached there is no request and no callback, and the comment is not sent
        // later.
        if (!isViewAttached()) {
            return;
        }

        view.showLoading();

        apiService.createComment(auth, comment.getContent(), comment.getPostId(), new ResponseCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody response) {
                if (!isViewAttached()) {
                    return;
                }

                view.hideLoading();

                try {
                    // The two formatters turn the reply's date from the yyyy-MM-dd'T'HH:mm:ss
                    // shape into day-month-year; both use the default time zone, so parsing and
                    // formatting do not shift the calendar day.
                    String pattern = "yyyy-MM-dd'T'HH:mm:ss";
                    String newPattern = "dd-MM-yyyy";
                    SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                    SimpleDateFormat newSdf = new SimpleDateFormat(newPattern);

                    // An error object checked below gets here only when its HTTP status is 200 to
                    // 203, because ResponseCallback sends other statuses to onError or
                    // onUnauthorized.
                    JSONObject object = new JSONObject(response.string());
                    // A "code" field marks an error reply from the server
                    if (!object.has("code")) {
                        // Each getLong, getString or getJSONObject below throws a JSONException on
                        // a missing key, which skips showCommentResult and goes to showError.
                        Comment comment = new Comment();
                        comment.setId(object.getLong("id"));
                        comment.setPostId(object.getLong("post"));

                        Author author = new Author();
                        author.setId(object.getLong("author"));
                        author.setName(object.getString("author_name"));
                        // Only the avatar URL stored under the key "96" of author_avatar_urls is
                        // kept.
                        author.setAvatarUrl(object.getJSONObject("author_avatar_urls").getString("96"));
                        comment.setAuthor(author);
                        try {
                            // A date that does not match the pattern leaves the comment's date
                            // unset and only prints the stack trace, and the comment is still
                            // reported as a success; parse ignores any text after the seconds.
                            Date date = sdf.parse(object.getString("date"));
                            comment.setDate(newSdf.format(date));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // The rendered content is stored as received, with no unescaping.
                        comment.setContent(object.getJSONObject("content").getString("rendered"));
                        view.showCommentResult(true, comment, null);
                    } else {
                        // For an error object, the server's message goes to the view with success
                        // false and a null comment.
                        String message = object.getString("message");
                        view.showCommentResult(false, null, message);
                    }
                } catch (Exception e) {
                    // The loader was already hidden before the try, so only the error message is
                    // passed on.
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

            // A 401, for example one caused by a rejected Authorization value, ends as the fixed
            // "Unauthorized" error and not as a showCommentResult call.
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

    /**
     * page is the page number, and it also decides whether an empty result shows the empty state.
     */
    private void fetchComments(String postId, Integer page, Integer perPage) {
        if (!isViewAttached()) {
            return;
        }

        view.showLoading();

        apiService.getComments(postId, page, perPage, new ResponseCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody response) {
                if (!isViewAttached()) {
                    return;
                }

                view.hideLoading();

                try {
                    List<Comment> comments = ResponseParser.parseComments(new JSONArray(response.string()));
                    // For example, page 1 with an empty array shows the empty state, while page 3
                    // with an empty array only hides the loader, so the view gets neither a list
                    // nor an empty state.
                    if (comments.size() > 0) view.showComments(comments);
                    else if (page == 1) view.showEmpty();
                } catch (Exception e) {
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
