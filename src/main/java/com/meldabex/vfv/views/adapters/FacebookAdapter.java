/*
 * Adapts a growing list of FacebookItem posts to a RecyclerView, where a trailing null entry shows
 * a progress footer while more posts load. onCreateViewHolder picks a card holder or a footer
 * holder from getItemViewType, and onBindViewHolder fills only the cards: the favorite icon from
 * the application's shared favorites, a relative date, a Picasso cover image, a play button for
 * videos, and the caption. Taps on the cover, play and favorite views are resolved to the holder's
 * current adapter position and forwarded to the FeedItemListener given to setListener. Callers add
 * posts with addItem, insertItem or addItems and toggle the footer with addLoadingFooter and
 * removeLoadingFooter, and each of these sends the matching change notification.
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

public class FacebookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    Context context;
    private List<FacebookItem> items;
    private FeedItemListener listener;
    /**
     * Shared application object whose favorites collection decides both the favorite icon and
     * which favorite callback a tap fires.
     */
    private ApplicationMain app;
    private int footerType;

    public FacebookAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        // The application context must be an ApplicationMain, or this cast throws
        // ClassCastException during construction.
        app = (ApplicationMain) context.getApplicationContext();
    }

    private RecyclerView.ViewHolder createProgressViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress_bar, parent, false);
        return new ProgressViewHolder(view);
    }

    /**
     * Fills a card from the item at position; only non-footer rows reach this, so items.get here
     * never returns the null footer.
     */
    private void bindFacebookItem(final FacebookViewHolder holder, int position) {
        final FacebookItem item = items.get(position);
        // Both branches apply the same accent tint, so only the outline drawable versus the filled
        // drawable tells favorites apart.
        if (isFavorite(item)) {
            holder.favoriteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_favorite_filled));
            holder.favoriteButton.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        } else {
            holder.favoriteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_favorite));
            holder.favoriteButton.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        }
        // Posts under a week old are shown relative at second resolution, such as three hours ago,
        // and older posts switch to an abbreviated absolute date and time.
        holder.date.setText(DateUtils.
                getRelativeDateTimeString(context, item.getDate().getTime(),
                        DateUtils.SECOND_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL));
        // With a URL, Picasso fits and center-crops the image into the cover and hides the
        // progress bar whether loading succeeds or fails; without a URL, a placeholder drawable is
        // set directly.
        if (item.getImageUrl() != null) {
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
        } else {
            holder.coverPhoto.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_placeholder));
        }
        // Only the type video shows the play button; image and any other type hide it with
        // INVISIBLE, which keeps its layout space.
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
        holder.captionView.setText(item.getCaption());
    }

    /**
     * Listeners are attached once per holder at creation, not on each bind, so they look up the
     * position when tapped instead of capturing the position at bind time.
     */
    private RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_facebook, parent, false);
        final FacebookViewHolder holder = new FacebookViewHolder(view);
        holder.coverPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getAdapterPosition reflects inserts and removals made since binding, and it
                    // is NO_POSITION while the holder is being removed or a layout is pending;
                    // those taps are dropped, and so are taps made before setListener.
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        if (listener != null) {
                            listener.onItemClick(items.get(holder.getAdapterPosition()), v, holder.getAdapterPosition());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        if (listener != null) {
                            listener.onPlayClick(items.get(holder.getAdapterPosition()), v, holder.getAdapterPosition());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item's favorite state at tap time chooses between removed and added; the
                // adapter changes neither the favorites nor the icon itself, so the icon updates
                // only when the row is bound again.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    FacebookItem item = items.get(position);
                    if (listener != null) {
                        if (isFavorite(items.get(position))) {
                            listener.onFavoriteRemoved(item, v, position);
                        } else {
                            listener.onFavoriteAdded(item, v, position);
                        }
                    }
                }
            }
        });
        return holder;
    }

    /**
     * A null favorites collection counts as no favorites rather than an error.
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
        // Footer rows hold only a spinner and need no binding.
        if (holder.getItemViewType() != TYPE_FOOTER) {
            bindFacebookItem((FacebookViewHolder) holder, position);
        }
    }

    public void addItem(FacebookItem item) {
        insertItem(null, item);
    }

    public void setListener(FeedItemListener mItemListener) {
        this.listener = mItemListener;
    }

    /**
     * A null position appends, so with four items the new one goes to index 4 and index 4 is
     * notified; a given position shifts the later items down by one.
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
     * The parameter shadows the field, so items.size() is the batch size: 10 existing plus 5 new
     * gives a count of 15 and a range that starts at 10 with length 5.
     */
    public void addItems(List<FacebookItem> items) {
        this.items.addAll(items);
        notifyItemRangeInserted(getItemCount() - items.size(), items.size());
    }

    public int getFooterType() {
        return footerType;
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

    public void setFooterType(int footerType) {
        this.footerType = footerType;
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
     * Appends a null footer unless the last entry already is one, so repeated calls leave at most
     * one footer; true means a footer was added.
     */
    public boolean addLoadingFooter() {
        if (getItemViewType(items.size() - 1) != TYPE_FOOTER) {
            addItem(null);
            return true;
        }
        return false;
    }

    /**
     * Removes a trailing footer, returning true, only when the list holds more than one entry, so
     * a footer that is the only entry stays.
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

    /**
     * Looks up each card view once at creation so binding never searches the layout again.
     */
    private static class FacebookViewHolder extends RecyclerView.ViewHolder {

        ImageView coverPhoto;
        TextView date;
        TextView captionView;
        ProgressBar progressBar;
        ImageButton playButton;
        ImageView favoriteButton;

        FacebookViewHolder(View view) {
            super(view);
            date = (TextView) view.findViewById(R.id.date);
            coverPhoto = (ImageView) view.findViewById(R.id.cover_photo);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            playButton = (ImageButton) view.findViewById(R.id.playbutton);
            favoriteButton = (ImageView) view.findViewById(R.id.favorite_button);
            captionView = (TextView) view.findViewById(R.id.caption_tv);
        }
    }

    /**
     * Footer holder for the spinner in item_progress_bar; onBindViewHolder never binds it.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        ProgressViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        }
    }

    /**
     * Receives each tap with the item, the tapped view and the holder's current adapter position;
     * which favorite callback fires depends on the item's favorite state at tap time.
     */
    public interface FeedItemListener {
        void onItemClick(FacebookItem item, View view, int position);

        void onFavoriteAdded(FacebookItem item, View view, int position);

        void onFavoriteRemoved(FacebookItem item, View view, int position);

        void onPlayClick(FacebookItem item, View view, int position);
    }
}
