/*
 * CommentsView, driven by CommentsPresenter, gets comment lists, an empty state, or the outcome of
 * posting a comment with a comment or an error message.
 */
package com.meldabex.vfv.contract;

import com.meldabex.vfv.base.MvpView;
import com.meldabex.vfv.data.model.Comment;

import java.util.List;

public interface CommentsContract {

    interface CommentsView extends MvpView {

        void showComments(List<Comment> comments);

        void showCommentResult(boolean success, Comment comment, String errorMessage);

        void showEmpty();
    }
}
