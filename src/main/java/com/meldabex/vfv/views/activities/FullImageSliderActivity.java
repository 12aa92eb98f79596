/*
 * Pages full screen through the Photo list passed under "images_list", starting at the index under
 * "pos_key" (0 when absent). An anonymous PagerAdapter creates one ImageView per page on demand
 * and has Picasso load that photo's URL into it. It removes the view again when the pager drops
 * the page.
 */
package com.meldabex.vfv.views.activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldabex.vfv.R;
import com.meldabex.vfv.data.model.Photo;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The photos of "images_list" full screen, one a page, opened at "pos_key".
 */
public class FullImageSliderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image_slider);
        final List<Photo> photos = getIntent().getParcelableArrayListExtra("images_list");
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own ImageView, as returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(FullImageSliderActivity.this);
                Picasso.with(FullImageSliderActivity.this).load(photos.get(position).getUrl()).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Set after the adapter, because the pager needs the page count to place the item.
        pager.setCurrentItem(getIntent().getIntExtra("pos_key", 0));
    }
}
