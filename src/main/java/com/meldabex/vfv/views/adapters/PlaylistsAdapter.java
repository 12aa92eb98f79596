/*
 * Shows playlist items in a RecyclerView, where a null entry in the backing list stands for a
 * loading row. getItemViewType picks the row kind from that null check, and onCreateViewHolder
 * builds either a progress row or a playlist row. bindPlaylistHolder fills the title and loads the
 * thumbnail with Picasso. Callers grow the list through addPlaylist, insertPlaylist and
 * appendPlaylists, and they wrap paging in showLoading and hideLoading so that the tail holds at
 * most one null row. Row clicks go to the registered PlaylistClickListener.
 */
package com.meldabex.vfv.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.meldabex.vfv.R;
import com.meldabex.vfv.data.model.PlaylistItem;
import com.yayandroid.parallaxrecyclerview.ParallaxViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PlaylistsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private static final int VIEW_TYPE_LOADING = 2;
  private static final int VIEW_TYPE_NORMAL = 1;
  /**
   * Null elements are loading rows; onBindViewHolder sends them away from bindPlaylistHolder, so
   * only non-null items are dereferenced there.
   */
  private List<PlaylistItem> playlists;
  private Context context;
  private PlaylistClickListener listener;
  /**
   * Kept for callers through setPage and getPage; nothing else in the adapter reads it.
   */
  private int page;


  public PlaylistsAdapter(Context context) {
    this.context = context;
    playlists = new ArrayList<>();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    return viewType == VIEW_TYPE_LOADING ? createLoadingHolder(viewGroup) : createPlaylistHolder(viewGroup);
  }

  private RecyclerView.ViewHolder createLoadingHolder(ViewGroup viewGroup) {
    View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_progress_bar, viewGroup, false);
    return new LoadingViewHolder(view);
  }

  private RecyclerView.ViewHolder createPlaylistHolder(ViewGroup viewGroup) {
    View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_youtube_playlist, viewGroup, false);
    final PlaylistViewHolder holder = new PlaylistViewHolder(view);

    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // getAdapterPosition returns -1 when the holder no longer maps to a row, as during
        // removal, so such clicks are dropped rather than indexing the list with -1.
        if (listener != null && holder.getAdapterPosition() != -1) {
          listener.onItemClick(playlists.get(holder.getAdapterPosition()), view, holder.getAdapterPosition());
        }
      }
    });

    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder.getItemViewType() == VIEW_TYPE_LOADING) {
      // Nothing to do
    } else {
      bindPlaylistHolder((PlaylistViewHolder) holder, position);
    }
  }

  private void bindPlaylistHolder(final PlaylistViewHolder holder, int position) {
    PlaylistItem item = playlists.get(position);

    holder.title.setText(item.getTitle());
    Picasso.with(context)
        .load(item.getThumbnailUrl())
        .into(holder.getBackgroundImage(), new com.squareup.picasso.Callback() {
          @Override
          public void onSuccess() {
            // The spinner hides on success and on failure alike, so a bad thumbnail URL does not
            // leave it running.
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
    return playlists.size();
  }

  @Override
  public int getItemViewType(int position) {
    // For example, after showLoading on three items, position 3 holds null and maps to the loading
    // type.
    return playlists.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
  }

  public void addPlaylist(PlaylistItem item) {
    insertPlaylist(null, item);
  }

  public void setPlaylistClickListener(PlaylistClickListener listener) {
    this.listener = listener;
  }

  public void insertPlaylist(Integer position, PlaylistItem item) {
    // With a position the item goes there and later rows shift down. Without one it goes last, so
    // with four items the new row is notified at index 4.
    if (position != null) {
      playlists.add(position, item);
      notifyItemInserted(position);
    } else {
      playlists.add(item);
      notifyItemInserted(playlists.size() - 1);
    }
  }

  public void appendPlaylists(List<PlaylistItem> items) {
    playlists.addAll(items);
    // The start index is the size after adding minus the added count: 10 rows plus 5 appended
    // gives a range starting at 10 of length 5.
    notifyItemRangeInserted(getItemCount() - items.size(), items.size());
  }

  public void clearPlaylists() {
    playlists.clear();
    notifyDataSetChanged();
  }

  public boolean isEmpty() {
    return getItemCount() == 0;
  }

  public void removeItem(int position) {
    // Positions at or beyond the current size are ignored.
    if (playlists.size() > position) {
      playlists.remove(position);
      notifyItemRemoved(position);
    }
  }

  /**
   * Appends a null loading entry unless the list is empty or the last one already is. Returns true
   * only when a row was added.
   */
  public boolean showLoading() {
    boolean isLoading = false;
    if (!playlists.isEmpty() && getItemViewType(playlists.size() - 1) != VIEW_TYPE_LOADING) {
      addPlaylist(null);
      isLoading = true;
    }
    return isLoading;
  }

  public void setPage(int page) {
    this.page = page;
  }

  public boolean hideLoading() {
    boolean isLoading = false;
    // Requires more than one row, so a list whose only entry is the loading row keeps it. Returns
    // true only when a trailing loading row was removed.
    if (playlists.size() > 1) {
      int pos = playlists.size() - 1;
      if (getItemViewType(pos) == VIEW_TYPE_LOADING) {
        removeItem(pos);
        isLoading = true;
      }
    }
    return isLoading;
  }

  public int getPage() {
    return page;
  }

  /**
   * Playlist clicks events classe.
   */
  public interface PlaylistClickListener {
    void onItemClick(PlaylistItem item, View view, int position);
  }

  private static class PlaylistViewHolder extends ParallaxViewHolder {
    TextView title;
    ProgressBar progressBar;

    PlaylistViewHolder(View itemView) {
      super(itemView);
      title = (TextView) itemView.findViewById(R.id.title_tv);
      progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
    }

    @Override
    public int getParallaxImageId() {
      return R.id.image_iv;
    }
  }

  private class LoadingViewHolder extends ParallaxViewHolder {
    ProgressBar progressBar;

    LoadingViewHolder(View itemView) {
      super(itemView);
      progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
    }

    @Override
    public int getParallaxImageId() {
      // The loading row has no image, so it gives the parallax base class the hidden_parallax id.
      return R.id.hidden_parallax;
    }
  }

}
