/*
 * Shows a channel's videos using the row layout and view holder of YoutubeVideosAdapter, with the
 * favourite button hidden. Pages are appended with addVideos, clearVideos empties the list, and
 * removeLoadingFooter drops a trailing null entry. page is a counter kept for the caller. Each
 * bind sets the title and the formatted date and starts a Picasso image load, and that load's
 * callback hides the row's progress bar.
 */
package com.meldabex.vfv.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldabex.vfv.R;
import com.meldabex.vfv.data.model.VideoItem;
import com.meldabex.vfv.data.util.DateFormatter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel's videos, paged: the YouTube rows without the favourite heart.
 */
public class YoutubeChannelVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<VideoItem> videos = new ArrayList<>();
    private YoutubeVideosListener listener;
    private int page;

    public YoutubeChannelVideosAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so every row gets this holder type and onBindViewHolder can
        // cast without checking.
        final YoutubeVideosAdapter.YoutubeVideoViewHolder holder = new YoutubeVideosAdapter.YoutubeVideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_youtube_video, parent, false));
        // The button is hidden once, at creation. Holders are recycled only among this adapter's
        // rows, so it stays hidden on every bind.
        holder.favoriteButton.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is looked up when the tap happens, and NO_POSITION during a pending
                // layout change is ignored, so inserted pages cannot make a tap open the wrong
                // video.
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(videos.get(position), view, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final YoutubeVideosAdapter.YoutubeVideoViewHolder holder = (YoutubeVideosAdapter.YoutubeVideoViewHolder) viewHolder;
        VideoItem item = videos.get(position);
        holder.title.setText(item.getTitle());
        // The raw date goes through DateFormatter before display rather than being shown as
        // stored.
        holder.date.setText(DateFormatter.format(item.getDate()));
        // Both success and error hide the progress bar, so a thumbnail that fails to load does not
        // leave a spinner running on the row.
        Picasso.with(context).load(item.getImageUrl()).into(holder.getBackgroundImage(), new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                holder.progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError() {
                holder.progressBar.setVisibility(View.INVISIBLE);
            }
        });
        holder.getBackgroundImage().reuse();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public boolean isEmpty() {
        return videos.isEmpty();
    }

    public void setOnVideoClickListener(YoutubeVideosListener listener) {
        this.listener = listener;
    }

    public void addVideos(List<VideoItem> items) {
        // With 20 videos and 10 new ones, positions 20 to 29 are announced as inserted.
        int start = videos.size();
        videos.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void clearVideos() {
        videos.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes a trailing null loading entry, if one is there.
     */
    public void removeLoadingFooter() {
        // Example: with 20 videos and a trailing null, last is 20, so that entry is removed and
        // notifyItemRemoved(20) runs. On an empty list last is -1 and nothing happens.
        int last = videos.size() - 1;
        if (last >= 0 && videos.get(last) == null) {
            videos.remove(last);
            notifyItemRemoved(last);
        }
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public interface YoutubeVideosListener {
        void onItemClick(VideoItem item, View view, int position);
    }
}
