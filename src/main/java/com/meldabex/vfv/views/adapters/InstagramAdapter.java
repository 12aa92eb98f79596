/*
 * Adapts FacebookItem records to a RecyclerView with the list_item_instagram card layout, where a
 * trailing null entry stands in for a loading footer. getItemViewType sorts rows into cards and
 * footers, onCreateViewHolder builds the matching holder, and onBindViewHolder fills cards with
 * the favorite state from the application's shared favorites, a Picasso cover image, a play button
 * for videos, a relative date and the caption. Taps on the cover, play and favorite views reach
 * the InstagramItemListener with the holder's current adapter position. List edits through
 * addItem, insertItem, addItems, clear and the footer methods each notify the RecyclerView of
 * their change.
 */
package com.meldabex.vfv.views.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.meldabex.vfv.R;
import com.meldabex.vfv.application.ApplicationMain;
import com.meldabex.vfv.data.model.FacebookItem;

import java.util.ArrayList;
import java.util.List;

public class InstagramAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    Context context;
    private List<FacebookItem> items;
    private InstagramItemListener listener;
    /**
     * Shared application object; its favorites collection drives the favorite icon and the choice
     * of favorite callback.
     */
    private ApplicationMain app;
    private int footerType;

    public InstagramAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        // Throws ClassCastException during construction unless the application context is an
        // ApplicationMain.
        app = (ApplicationMain) context.getApplicationContext();
    }

    private RecyclerView.ViewHolder createProgressViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress_bar, parent, false);
        return new ProgressViewHolder(view);
    }

    /**
     * Binds a card row; footer rows never reach this, so the item fetched here is a real post.
     */
    private void bindInstagramItem(final InstagramViewHolder holder, int position) {
        final FacebookItem item = items.get(position);
        // The tint is the same accent color in both branches; only the filled versus outline
        // drawable marks a favorite.
        if (isFavorite(item)) {
            holder.favoriteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_favorite_filled));
            holder.favoriteButton.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        } else {
            holder.favoriteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_favorite));
            holder.favoriteButton.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        }
        // The image URL goes to Picasso as it is, with no placeholder branch, and the progress bar
        // is hidden once the load finishes, whether it succeeded or failed.
        Picasso.with(context).load(item.getImageUrl()).fit().centerCrop().into(holder.coverPhoto, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                holder.progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError() {
                holder.progressBar.setVisibility(View.INVISIBLE);
            }
        });
        // The play button is visible only for type video; image and unknown types use INVISIBLE,
        // so the card layout does not shift.
        switch (item.getType()) {
            case "image":
                holder.playButton.setVisibility(View.INVISIBLE);
                break;
            case "video":
                holder.playButton.setVisibility(View.VISIBLE);
                break;
            default:
                holder.playButton.setVisibility(View.INVISIBLE);
                break;
        }
        // Within a week the date reads as relative time at second resolution; past a week it
        // becomes an abbreviated absolute date and time.
        holder.date.setText(DateUtils.
                getRelativeDateTimeString(context, item.getDate().getTime(),
                        DateUtils.SECOND_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL));

        holder.captionView.setText(item.getCaption());
    }

    /**
     * Click listeners are set once per created holder and resolve the row when tapped, because a
     * recycled holder may show a different item later.
     */
    private RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_instagram, parent, false);
        final InstagramViewHolder holder = new InstagramViewHolder(view);
        holder.coverPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION means the holder is being removed or a layout is pending, so the tap
                // is ignored; taps are also ignored until setListener has been called.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    if (listener != null) {
                        listener.onItemClick(items.get(holder.getAdapterPosition()), v, holder.getAdapterPosition());
                    }
                }
            }
        });
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    if (listener != null) {
                        listener.onPlayClick(items.get(holder.getAdapterPosition()), v, holder.getAdapterPosition());
                    }
                }
            }
        });
        holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The NO_POSITION check uses this value, but the calls below read holder.getAdapterPosition()
                // again.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    if (listener != null) {
                        // Favorite membership at tap time picks the callback; the adapter updates
                        // neither the favorites nor the icon here, so the icon changes only on a
                        // later bind.
                        if (isFavorite(items.get(position))) {
                            listener.onFavoriteRemoved(items.get(holder.getAdapterPosition()), v, holder.getAdapterPosition());
                        } else {
                            listener.onFavoriteAdded(items.get(holder.getAdapterPosition()), v, holder.getAdapterPosition());
                        }
                    }
                }
            }
        });
        return holder;
    }

    /**
     * When favorites is null, every item reports as not favorite.
     */
    private boolean isFavorite(FacebookItem item) {
        if (app.favorites != null) {
            return app.favorites.contains(item);
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows show only a spinner and are left unbound.
        if (holder.getItemViewType() != TYPE_FOOTER) {
            bindInstagramItem((InstagramViewHolder) holder, position);
        }
    }

    public void addItem(FacebookItem item) {
        insertItem(null, item);
    }

    public void setListener(InstagramItemListener mItemListener) {
        this.listener = mItemListener;
    }

    /**
     * A null position appends at the end, so with 4 items the insert lands at index 4; a concrete
     * index shifts the later items down and notifies only that index.
     */
    public void insertItem(Integer position, FacebookItem item) {
        if (position != null) {
            items.add(position, item);
            notifyItemInserted(position);
        } else {
            items.add(item);
            notifyItemInserted(items.size() - 1);
        }
    }

    /**
     * items.size() here is the batch passed in, because the parameter shadows the field: 3
     * existing plus 2 new gives 5, so the range starts at 3 with length 2.
     */
    public void addItems(List<FacebookItem> items) {
        this.items.addAll(items);
        notifyItemRangeInserted(getItemCount() - items.size(), items.size());
    }

    // A null entry stands for the loading footer
    @Override
    public int getItemViewType(int position) {
        return (items.get(position) == null) ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (viewType == TYPE_FOOTER)
                ? createProgressViewHolder(parent) : createItemViewHolder(parent);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return (getItemCount() == 0);
    }

    public void removeItem(int position) {
        if (items.size() >= position) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Adds a null footer only when the last entry is not already one, so a second call returns
     * false and adds nothing.
     */
    public boolean addLoadingFooter() {
        if (getItemViewType(items.size() - 1) != TYPE_FOOTER) {
            addItem(null);
            return true;
        }
        return false;
    }

    public void setFooterType(int footerType) {
        this.footerType = footerType;
    }

    /**
     * A trailing footer is removed only when more than one entry exists; a lone footer is kept and
     * the method returns false.
     */
    public boolean removeLoadingFooter() {
        if (items.size() > 1) {
            int position = items.size() - 1;
            if (getItemViewType(position) == TYPE_FOOTER) {
                removeItem(position);
                return true;
            }
        }
        return false;
    }

    public int getFooterType() {
        return footerType;
    }

    /**
     * Holds each card view, found once by id at creation, for reuse across binds.
     */
    private static class InstagramViewHolder extends RecyclerView.ViewHolder {

        ImageView coverPhoto;
        TextView date;
        TextView captionView;
        ProgressBar progressBar;
        ImageButton playButton;
        ImageView favoriteButton;

        InstagramViewHolder(View view) {
            super(view);
            date = (TextView) view.findViewById(R.id.date);
            coverPhoto = (ImageView) view.findViewById(R.id.cover_photo);
            playButton = (ImageButton) view.findViewById(R.id.playbutton);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            favoriteButton = (ImageView) view.findViewById(R.id.favorite_button);
            captionView = (TextView) view.findViewById(R.id.caption_tv);

        }
    }

    /**
     * Footer holder wrapping the spinner from item_progress_bar; nothing binds it.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        ProgressViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        }
    }

    /**
     * Callbacks receive the item, the tapped view and the holder's current adapter position; the
     * favorite callbacks are split by the item's favorite state at tap time.
     */
    public interface InstagramItemListener {
        void onItemClick(FacebookItem item, View view, int position);

        void onFavoriteAdded(FacebookItem item, View view, int position);

        void onFavoriteRemoved(FacebookItem item, View view, int position);

        void onPlayClick(FacebookItem item, View view, int position);
    }
}
