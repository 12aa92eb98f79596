/*
 * Shows posts in a RecyclerView, using the same null-entry loading row, and wires per-row actions.
 * Tapping a row opens PostDetailActivity with the post as an extra. The share button sends a
 * plain-text chooser intent, and both the comment icon and the comment count forward to the
 * PostClickListener. The favorite button toggles the post in ApplicationMain.favorites, a list
 * shared across the app. After every toggle the whole list is written to default SharedPreferences
 * as JSON under "favorites", and the row is then rebound. Binding fills title, date, comment
 * count, category and format label and loads the first image. The favorite icon is chosen from the
 * shared list each time a row is bound.
 */
package com.meldabex.vfv.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.meldabex.vfv.application.ApplicationMain;
import com.meldabex.vfv.data.model.Post;
import com.meldabex.vfv.data.model.PostImage;
import com.meldabex.vfv.views.activities.PostDetailActivity;
import com.yayandroid.parallaxrecyclerview.ParallaxViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private static final int VIEW_TYPE_LOADING = 2;
  private static final int VIEW_TYPE_NORMAL = 1;
  Context context;
  /**
   * Cast from the context's application object, so the constructor needs a context whose
   * application is an ApplicationMain; otherwise the cast throws.
   */
  private ApplicationMain app;
  /**
   * Null elements are loading rows; onBindViewHolder keeps them away from bindPostHolder.
   */
  private final List<Post> posts = new ArrayList<>();
  private PostClickListener listener;
  private int page;

  public PostsAdapter(Context context) {
    this.context = context;
    app = (ApplicationMain) context.getApplicationContext();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    return viewType == VIEW_TYPE_LOADING ? createLoadingHolder(viewGroup) : createPostHolder(viewGroup);
  }

  private RecyclerView.ViewHolder createLoadingHolder(ViewGroup viewGroup) {
    View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_progress_bar, viewGroup, false);
    return new LoadingViewHolder(view);
  }

  private RecyclerView.ViewHolder createPostHolder(ViewGroup viewGroup) {
    View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_posts, viewGroup, false);
    final PostViewHolder holder = new PostViewHolder(view);

    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Each action handler catches and prints its own exceptions, so a failure such as a stale
        // index does not escape the click.
        try {
          int position = holder.getAdapterPosition();
          if (position != -1) {
            openPostDetail(position);
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    });

    holder.shareButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          int position = holder.getAdapterPosition();
          if (position != -1) {
            sharePost(posts.get(holder.getAdapterPosition()));
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    });

    holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          int position = holder.getAdapterPosition();
          if (position != -1) {
            // Membership in the shared list, tested with Post equality through contains, decides
            // whether this click removes the post or adds it.
            if (isFavorite(posts.get(position))) {
              removeFavorite(posts.get(position), position);
            } else {
              addFavorite(posts.get(position), position);
            }
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    });

    holder.commentButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          int position = holder.getAdapterPosition();
          // With no listener registered, the click does nothing.
          if (position != -1 && listener != null) {
            listener.onItemClick(posts.get(holder.getAdapterPosition()), view, holder.getAdapterPosition());
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }


      }
    });

    holder.commentCount.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          int position = holder.getAdapterPosition();
          if (position != -1 && listener != null) {
            listener.onItemClick(posts.get(holder.getAdapterPosition()), view, holder.getAdapterPosition());
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    });

    return holder;
  }

  private void sharePost(Post post) {
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    // The share text comes from the share_post resource, with title, date and link as its three
    // format arguments.
    shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_post, post.getTitle(), post.getDate(), post.getLink()));
    context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)));
  }

  private void addFavorite(Post post, int position) {
    // The shared list is created on the first add if it is still null.
    if (app.favorites != null) {
      app.favorites.add(post);
    } else {
      app.favorites = new ArrayList<>();
      app.favorites.add(post);
    }
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    Gson gson = new Gson();
    // The whole favorites list is serialized and replaces the stored value each time.
    String json = gson.toJson(app.favorites);
    prefs.edit().putString("favorites", json).apply();

    // Rebinds only this row so that bindPostHolder redraws the favorite icon from the updated
    // shared list.
    notifyItemChanged(position, 98);
    Toast.makeText(context.getApplicationContext(), R.string.added_to_favorites, Toast.LENGTH_SHORT).show();
  }

  private void removeFavorite(Post post, int position) {
    // With no list yet there is nothing to remove, so storage, row and toast are all left
    // untouched.
    if (app.favorites != null) {
      app.favorites.remove(post);
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
      Gson gson = new Gson();
      String json = gson.toJson(app.favorites);
      prefs.edit().putString("favorites", json).apply();

      notifyItemChanged(position, 98);
      Toast.makeText(context.getApplicationContext(), R.string.removed_from_favorites, Toast.LENGTH_SHORT).show();
    }
  }

  private boolean isFavorite(Post post) {
    return (app.favorites != null) ? app.favorites.contains(post) : false;
  }

  private void openPostDetail(int position) {
    try {
      Intent intent = new Intent(context, PostDetailActivity.class);
      // The whole Post object travels as the post_parse extra, which PostDetailActivity reads back
      // under that key.
      intent.putExtra("post_parse", posts.get(position));
      context.startActivity(intent);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }


  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder.getItemViewType() == VIEW_TYPE_LOADING) {
      // Nothing to do
    } else {
      bindPostHolder((PostViewHolder) holder, position);
    }
  }

  private void bindPostHolder(PostViewHolder holder, int i) {
    Post post = posts.get(i);

    // Because the icon is recomputed from the shared list on every bind, a toggle shows up after
    // notifyItemChanged. Both branches apply the same accent tint.
    if (isFavorite(post)) {
      holder.favoriteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_favorite_filled));
      holder.favoriteButton.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
    } else {
      holder.favoriteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_favorite));
      holder.favoriteButton.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
    }

    // From API 24 the flag-taking fromHtml overload is used, so markup in titles is rendered.
    // Older versions use the one-argument form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      holder.title.setText(Html.fromHtml(post.getTitle(), Html.FROM_HTML_MODE_LEGACY));
    } else {
      holder.title.setText(Html.fromHtml(post.getTitle()));
    }

    holder.date.setText(post.getDate());

    // The comment count is the single format argument of the count string resource.
    holder.commentCount.setText(context.getString(R.string.count, post.getCommentCount()));

    // With more than one category, the first category's name and the total are shown through
    // category_count_tag; a post with 3 categories passes its getCategory name and 3. Exactly one
    // category shows just the name, and zero hides the view.
    if (post.getCategoryCount() > 1) {
      holder.category.setVisibility(View.VISIBLE);
      holder.category.setText(context.getString(R.string.category_count_tag, post.getCategory().getName(), post.getCategoryCount()));
    } else if (post.getCategoryCount() == 1) {
      holder.category.setVisibility(View.VISIBLE);
      holder.category.setText(post.getCategory().getName());
    } else {
      holder.category.setVisibility(View.GONE);
    }

    // Each of the six listed formats is shown by its own name, and a null format shows standard. A
    // format outside those six leaves the label's earlier text, which on a recycled holder belongs
    // to a previous post.
    if (post.getFormat() != null) {
      holder.typeLabel.setVisibility(View.VISIBLE);
      switch (post.getFormat()) {
        case "standard":
          holder.typeLabel.setText("standard");
          break;
        case "gallery":
          holder.typeLabel.setText("gallery");
          break;
        case "video":
          holder.typeLabel.setText("video");
          break;
        case "quote":
          holder.typeLabel.setText("quote");
          break;
        case "link":
          holder.typeLabel.setText("link");
          break;
        case "audio":
          holder.typeLabel.setText("audio");
          break;
      }
    } else {
      holder.typeLabel.setText("standard");
    }


    try {
      // Only the first image is used. A null or empty URL hides the spinner and shows the
      // placeholder. An empty image list throws at get(0), and the exception is caught and printed
      // below.
      if (((PostImage) post.getImages().get(0)).getUrl() != null && !((PostImage) post.getImages().get(0)).getUrl().isEmpty()) {
        Picasso.with(context).load(((PostImage) post.getImages().get(0)).getUrl())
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
      } else {
        holder.progressBar.setVisibility(View.INVISIBLE);
        holder.getBackgroundImage().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_placeholder));
      }
    } catch (Exception e) {

      e.printStackTrace();
    }


    // Runs after every bind, whichever branch set the image.
    holder.getBackgroundImage().reuse();
  }

  @Override
  public int getItemCount() {
    return posts.size();
  }

  @Override
  public int getItemViewType(int position) {
    return posts.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
  }

  public void addPost(Post item) {
    insertPost(null, item);
  }

  public void setPostClickListener(PostClickListener listener) {
    this.listener = listener;
  }

  public void insertPost(Integer position, Post item) {
    if (position != null) {
      posts.add(position, item);
      notifyItemInserted(position);
    } else {
      posts.add(item);
      notifyItemInserted(posts.size() - 1);
    }
  }

  public void appendPosts(List<Post> items) {
    posts.addAll(items);
    // The start index is the new size minus the appended count: 20 rows plus 10 gives a range at
    // 20 of length 10.
    notifyItemRangeInserted(getItemCount() - items.size(), items.size());
  }

  public void clearPosts() {
    posts.clear();
    notifyDataSetChanged();
  }

  public boolean isEmpty() {
    return getItemCount() == 0;
  }

  public void removeItem(int position) {
    // Positions at or beyond the current size are ignored.
    if (posts.size() > position) {
      posts.remove(position);
      notifyItemRemoved(position);
    }
  }

  /**
   * Appends a null entry as the loading row unless the list is empty or the last entry already is
   * one. Returns true only when a row was added.
   */
  public boolean showLoading() {
    boolean isLoading = false;
    if (!posts.isEmpty() && getItemViewType(posts.size() - 1) != VIEW_TYPE_LOADING) {
      addPost(null);
      isLoading = true;
    }
    return isLoading;
  }

  public void setPage(int page) {
    this.page = page;
  }

  public boolean hideLoading() {
    boolean isLoading = false;
    // Requires more than one row, so a sole loading row is kept. Returns true only when a trailing
    // loading row was removed.
    if (posts.size() > 1) {
      int pos = posts.size() - 1;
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
   * Post clicks events classe.
   */
  public interface PostClickListener {
    void onItemClick(Post post, View view, int position);
  }

  private static class PostViewHolder extends ParallaxViewHolder {
    TextView title;
    TextView date;
    TextView typeLabel;
    ProgressBar progressBar;
    TextView commentCount;
    TextView category;
    ImageView commentButton;
    ImageView shareButton;
    ImageView favoriteButton;

    PostViewHolder(View itemView) {
      super(itemView);
      title = (TextView) itemView.findViewById(R.id.post_title);
      date = (TextView) itemView.findViewById(R.id.post_date);
      typeLabel = (TextView) itemView.findViewById(R.id.post_type_tv);
      progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
      category = (TextView) itemView.findViewById(R.id.post_category);
      commentCount = (TextView) itemView.findViewById(R.id.comment_count);
      shareButton = (ImageView) itemView.findViewById(R.id.share_button);
      favoriteButton = (ImageView) itemView.findViewById(R.id.favorite_button);
      commentButton = (ImageView) itemView.findViewById(R.id.comment_button);
    }

    @Override
    public int getParallaxImageId() {
      return R.id.cover_photo;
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
