/*
 * Lists a post's comments in a RecyclerView. addComments appends a page and announces only the
 * inserted range. Each bind fills the author name, the date string exactly as the model holds it,
 * and the content with its markup rendered. The list only grows: nothing here removes or replaces
 * entries.
 */
package com.meldabex.vfv.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldabex.vfv.R;
import com.meldabex.vfv.data.model.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * A post's comments: author, date and the rendered HTML content.
 */
public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentViewHolder> {

    private final Context context;
    private final List<Comment> comments = new ArrayList<>();

    public CommentsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        Comment comment = comments.get(position);
        // A comment without an author object shows an empty name instead of failing on getName.
        holder.author.setText(comment.getAuthor() != null ? comment.getAuthor().getName() : "");
        holder.date.setText(comment.getDate());
        // Html.fromHtml turns markup such as <p>Nice</p> into styled text, so the row shows the
        // words without the tags.
        holder.content.setText(Html.fromHtml(comment.getContent()));
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public void addComments(List<Comment> items) {
        // start is the old size, so with 10 comments and 10 more, positions 10 to 19 are announced
        // as inserted.
        int start = comments.size();
        comments.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    static class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView author;
        TextView date;
        TextView content;

        CommentViewHolder(View itemView) {
            super(itemView);
            author = (TextView) itemView.findViewById(R.id.author_tv);
            date = (TextView) itemView.findViewById(R.id.date_tv);
            content = (TextView) itemView.findViewById(R.id.content_tv);
        }
    }
}
