/*
 * Holds a growing list of categories for a RecyclerView and reports taps to a
 * CategoryClickListener. Callers append pages with addItems. Before requesting another page they
 * call canLoadMore, which appends a null entry as a progress row, and they call hideProgress to
 * take that row away. getItemViewType maps the null entry to the progress layout. clear empties
 * everything for a fresh start, and state is an int kept only for the caller.
 */
package com.meldabex.vfv.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldabex.vfv.R;
import com.meldabex.vfv.data.model.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged category names. As in the other paged adapters, a null entry stands for the loading row.
 */
public class CategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The values only need to differ: VIEW_TYPE_LOADING rows inflate item_progress_bar, bind
     * nothing and get no click listener.
     */
    private static final int VIEW_TYPE_LOADING = 2;
    private static final int VIEW_TYPE_NORMAL = 1;

    private final Context context;
    private final List<Category> categories = new ArrayList<>();
    private CategoryClickListener listener;
    private int state;

    public CategoriesAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            // An anonymous holder is enough because the loading row only shows a spinner and has
            // no views to fill.
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_progress_bar, parent, false)) {
            };
        }
        final CategoryViewHolder holder = new CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_category, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, not captured at creation, because rows shift
                // as pages and the loading row are inserted. NO_POSITION, reported while a change
                // is still pending, is ignored.
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onCategoryClick(categories.get(position), view, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading holders are skipped, so the null entry behind them is never dereferenced.
        if (holder instanceof CategoryViewHolder) {
            ((CategoryViewHolder) holder).name.setText(categories.get(position).getName());
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public int getItemViewType(int position) {
        return categories.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    public boolean isEmpty() {
        return categories.isEmpty();
    }

    public void setListener(CategoryClickListener listener) {
        this.listener = listener;
    }

    public void addItems(List<Category> items) {
        // Example: with 10 rows and 5 new items, start is 10 and rows 10 to 14 are announced as
        // inserted, so existing rows are not rebound.
        int start = categories.size();
        categories.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void clear() {
        categories.clear();
        notifyDataSetChanged();
    }

    /**
     * Adds the loading row unless one is already last; true when a row was added, and so a page
     * may be requested.
     */
    public boolean canLoadMore() {
        // Example: with 10 categories, a null goes in at index 10, notifyItemInserted(10) runs and
        // true comes back. A second call finds that null last and returns false without adding
        // anything. On an empty list the check is skipped and the loading row becomes index 0.
        if (!isEmpty() && categories.get(categories.size() - 1) == null) {
            return false;
        }
        categories.add(null);
        notifyItemInserted(categories.size() - 1);
        return true;
    }

    /**
     * Removes a trailing loading row.
     */
    public void hideProgress() {
        int last = categories.size() - 1;
        // The last >= 0 test makes this a no-op on an empty list, and a non-null last entry is
        // left alone.
        if (last >= 0 && categories.get(last) == null) {
            categories.remove(last);
            notifyItemRemoved(last);
        }
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public interface CategoryClickListener {
        void onCategoryClick(Category category, View view, int position);
    }

    private static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        CategoryViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.title_tv);
        }
    }
}
