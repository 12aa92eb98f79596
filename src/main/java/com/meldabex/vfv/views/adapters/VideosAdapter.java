/*
 * Shows video thumbnails in a RecyclerView and opens YouTubePlayerActivity with the tapped video's
 * id. The list stays null, and the view shows no rows, until setVideos supplies it. setVideos
 * triggers a full refresh.
 */
package com.meldabex.vfv.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.meldabex.vfv.R;
import com.meldabex.vfv.data.model.VideoItem;
import com.meldabex.vfv.views.util.widgets.ytplayer.YouTubePlayerActivity;

import java.util.List;

public class VideosAdapter extends RecyclerView.Adapter {

  Context context;
  private List<VideoItem> videos;

  public VideosAdapter(Context context) {
    super();
    this.context = context;
  }

  @Override
  public int getItemCount() {
    // A null list counts as zero rows, so nothing is bound before setVideos runs.
    return (videos != null) ? videos.size() : 0;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createVideoHolder(parent, viewType);
  }

  public VideoViewHolder createVideoHolder(ViewGroup parent, int viewType) {

    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.list_item_videos_view, parent, false);

    final VideoViewHolder holder = new VideoViewHolder(view);

    holder.photo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          int position = holder.getAdapterPosition();
          // -1 means the holder has no current row; taps then are ignored.
          if (position != -1) {
            playVideo(holder.getAdapterPosition());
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
    bindVideoHolder((VideoViewHolder) holder, position);
  }


  public void bindVideoHolder(VideoViewHolder holder, final int position) {
    // fit and centerCrop scale the image to the ImageView's measured size and crop the overflow.
    Picasso.with(context)
        .load(videos.get(position).getImageUrl())
        .fit()
        .centerCrop()
        .into(holder.photo);
  }

  private void playVideo(int position) {
    try {
      Intent intent = new Intent(context, YouTubePlayerActivity.class);
      intent.putExtra("video_id", videos.get(position).getVideoId());
      // FLAG_ACTIVITY_NO_HISTORY keeps the player out of the back stack once the user leaves it.
      // Any exception here is logged through Timber and the tap is otherwise dropped.
      intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
      context.startActivity(intent);
    } catch (Exception ex) {
      timber.log.Timber.e("Exception : %s", ex.getMessage());
    }
  }

  public void setVideos(List<VideoItem> videos) {
    // The caller's list is kept by reference, and every row is rebound.
    this.videos = videos;
    notifyDataSetChanged();
  }

  static class VideoViewHolder extends RecyclerView.ViewHolder {
    ImageView photo;

    VideoViewHolder(View itemView) {
      super(itemView);
      photo = (ImageView) itemView.findViewById(R.id.photo);
    }
  }

}
