/*
 * Shows Photo thumbnails in a RecyclerView and opens FullImageSliderActivity at the tapped photo.
 * setPhotos supplies the list and rebinds every row; until it is called the adapter reports zero
 * rows. Each holder loads its image through Picasso on bind, and a click listener set once per
 * holder resolves the tap to the current adapter position before launching the slider.
 */
package com.meldabex.vfv.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.meldabex.vfv.R;
import com.meldabex.vfv.data.model.Photo;
import com.meldabex.vfv.views.activities.FullImageSliderActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter {

    private List<Photo> photos;

    Context context;

    public PhotoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Passes the whole list under images_list and the tapped index under pos_key; the list must be
     * an ArrayList of Parcelable photos, or the cast throws and the catch prints it, so nothing
     * opens.
     */
    private void openFullImage(int position) {
        try {
            Intent intent = new Intent(context, FullImageSliderActivity.class);
            intent.putParcelableArrayListExtra("images_list",
                    (ArrayList<? extends Parcelable>) photos);
            intent.putExtra("pos_key", position);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list before setPhotos reports zero rows, so bindPhoto is never reached while
        // photos is unset.
        if (photos != null) {
            return photos.size();
        } else {
            return 0;
        }
    }

    /**
     * viewType is not read because every row uses the same layout.
     */
    public PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_photos_view, parent, false);
        final PhotoViewHolder holder = new PhotoViewHolder(view);
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The position is read when tapped, so a recycled holder opens the photo it
                    // currently shows; NO_POSITION taps are dropped.
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        openFullImage(holder.getAdapterPosition());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhoto((PhotoViewHolder) holder, position);
    }

    public void bindPhoto(final PhotoViewHolder holder, int position) {
        Picasso.with(context).load(photos.get(position).getUrl()).fit().centerCrop().into(holder.photo);
    }

    /**
     * Keeps the caller's list reference and rebinds every row.
     */
    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoViewHolder(parent, viewType);
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {

        ImageView photo;

        PhotoViewHolder(View view) {
            super(view);
            photo = (ImageView) view.findViewById(R.id.photo);
        }
    }
}
