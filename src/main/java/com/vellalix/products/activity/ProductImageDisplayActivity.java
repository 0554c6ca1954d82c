/*
 * Fills the whole activity with a black ViewPager built in code. Its adapter creates one full-size
 * FIT_CENTER ImageView per URL as the pager asks for it, loads the image through ImageLoader, and
 * removes the view in destroyItem. A missing images extra becomes an empty list, so the pager has
 * no pages instead of failing.
 */
package com.vellalix.products.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teldalia.webpimgloader.ImageLoader;

import java.util.ArrayList;

/**
 * Full-screen image viewer: swipes through the "images" URLs, starting at "position".
 * A tap on an image closes it.
 */
public class ProductImageDisplayActivity extends Activity {

    public static final String EXTRA_IMAGES = "images";
    public static final String EXTRA_POSITION = "position";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> images = getIntent().getStringArrayListExtra(EXTRA_IMAGES);
        final ArrayList<String> urls = images != null ? images : new ArrayList<String>();
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);

        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its ImageView, which instantiateItem returns, so comparing
                // identity is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // The image load starts after the view is in the container. Pages are created only
                // when the pager needs them, so images are fetched as the user swipes.
                ImageLoader.getInstance().displayImage(urls.get(index), imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                // The object passed here is the ImageView that instantiateItem returned for this
                // index.
                container.removeView((View) object);
            }
        });
        setContentView(pager);
        // Page 0 is already the default. Positions outside the list, such as -1 or 5 with 3 URLs,
        // are ignored. Passing false jumps to the page without a scroll animation.
        if (position > 0 && position < urls.size()) {
            pager.setCurrentItem(position, false);
        }
    }
}
