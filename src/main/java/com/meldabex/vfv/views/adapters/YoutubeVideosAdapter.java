/*
 * Shows saved YouTube videos with title, formatted date and thumbnail, plus a filled favorite
 * button that removes the video. The list comes from the constructor and is kept by reference, so
 * removals change the caller's list too. Removal reads the youtube_favorites JSON from default
 * SharedPreferences, drops the video, and writes the result back. The YoutubeVideoClickListener
 * gets row clicks, and it also gets the row count each time RecyclerView asks for the count.
 */
package com.meldabex.vfv.views.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import com.meldabex.vfv.R;
import com.meldabex.vfv.data.model.VideoItem;
import com.meldabex.vfv.data.util.DateFormatter;
import com.yayandroid.parallaxrecyclerview.ParallaxViewHolder;

import java.util.List;

public class YoutubeVideosAdapter extends RecyclerView.Adapter {

  private List<VideoItem> videos;
  private Context context;

  private YoutubeVideoClickListener listener;


  public YoutubeVideosAdapter(Context context, List<VideoItem> videos) {
    super();
    this.videos = videos;
    this.context = context;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    // The count goes to the listener on every call, not only when it changes, so
    // onVideoCountChanged can fire many times per layout. A null list returns 0 without a report.
    int size = 0;
    if (null != videos) {
      size = videos.size();
      if (null != listener) {
        listener.onVideoCountChanged(size);
      }
    }
    return size;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createVideoHolder(parent, viewType);
  }

  public YoutubeVideoViewHolder createVideoHolder(ViewGroup parent, int viewType) {

    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_youtube_video, parent, false);

    final YoutubeVideoViewHolder holder = new YoutubeVideoViewHolder(view);

    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // -1 means the holder no longer maps to a row, so the click is dropped.
        if (listener != null && holder.getAdapterPosition() != -1) {
          listener.onItemClick(videos.get(holder.getAdapterPosition()), v, holder.getAdapterPosition());
        }
      }
    });

    holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          int position = holder.getAdapterPosition();
          if (position != -1) {
            // Every row here is a favorite, so the button only ever removes.
            removeFavorite(videos.get(position), position);
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    });

    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindVideoHolder((YoutubeVideoViewHolder) holder, position);
  }

  public void setOnVideoClickListener(YoutubeVideoClickListener listener) {
    this.listener = listener;
  }


  public void bindVideoHolder(final YoutubeVideoViewHolder holder, final int position) {

    final VideoItem item = videos.get(position);

    holder.title.setText(item.getTitle());
    // The icon is always the filled one, since this list holds favorites only.
    holder.favoriteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_favorite_filled));
    holder.favoriteButton.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);

    Picasso.with(context)
        .load(item.getImageUrl())
        .into(holder.getBackgroundImage(), new com.squareup.picasso.Callback() {
          @Override
          public void onSuccess() {
            holder.progressBar.setVisibility(View.INVISIBLE);
          }

          @Override
          public void onError() {
            holder.progressBar.setVisibility(View.INVISIBLE);
          }
        });
    // The date text is the item's raw date passed through DateFormatter.
    holder.date.setText(DateFormatter.format(item.getDate()));

    holder.getBackgroundImage().reuse();

  }

  private void removeFavorite(VideoItem video, int position) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    Gson gson = new Gson();
    List<VideoItem> list = null;
    // A missing key yields the empty default, which skips parsing and leaves list null.
    String json = prefs.getString("youtube_favorites", "");
    if (!json.isEmpty()) {
      list = gson.fromJson(json, new com.google.gson.reflect.TypeToken<List<VideoItem>>() {
      }.getType());
    }
    // Work happens only when a stored list exists. The video is removed by equality from both the
    // stored copy and the adapter list, the stored JSON is replaced, and the row is animated out.
    // With nothing stored, the click changes nothing.
    if (list != null) {
      list.remove(video);
      videos.remove(video);
      String newJson = gson.toJson(list);
      prefs.edit().putString("youtube_favorites", newJson).apply();
      notifyItemRemoved(position);
      Toast.makeText(context.getApplicationContext(), R.string.removed_from_favorites, Toast.LENGTH_SHORT).show();
    }
  }

  public interface YoutubeVideoClickListener {
    void onItemClick(VideoItem item, View v, int position);

    /**
     * Called from getItemCount with the current size each time the count is read.
     */
    void onVideoCountChanged(int count);
  }

  static class YoutubeVideoViewHolder extends ParallaxViewHolder {
    TextView title;
    TextView date;
    ProgressBar progressBar;
    ImageView favoriteButton;

    YoutubeVideoViewHolder(View itemView) {
      super(itemView);
      title = (TextView) itemView.findViewById(R.id.title_tv);
      date = (TextView) itemView.findViewById(R.id.date_tv);
      progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
      favoriteButton = (ImageView) itemView.findViewById(R.id.favorite_button);
    }

    @Override
    public int getParallaxImageId() {
      return R.id.image_iv;
    }
  }

}
