/*
 * Stand-in for the ParallaxRecyclerView library's view holder: it finds the row's
 * ParallaxImageView by the id the subclass names.
 */
package com.yayandroid.parallaxrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ParallaxViewHolder extends RecyclerView.ViewHolder {

    public ParallaxViewHolder(View itemView) {
        super(itemView);
    }

    public abstract int getParallaxImageId();

    public ParallaxImageView getBackgroundImage() {
        return (ParallaxImageView) itemView.findViewById(getParallaxImageId());
    }
}
