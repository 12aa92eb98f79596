/*
 * Stand-in for the ParallaxRecyclerView library's image view: a plain ImageView; reuse() has no
 * parallax offset to reset.
 */
package com.yayandroid.parallaxrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ParallaxImageView extends ImageView {

    public ParallaxImageView(Context context) {
        super(context);
    }

    public ParallaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reuse() {
    }
}
