/*
 * Displays a list of image URLs as full-screen swipeable pages with an n/total counter. onCreate
 * sets the layout, then initViews finds the pager and counter and registers a page listener, then
 * loadImages builds one ImageView per URL and hands that list to ImagePagerAdapter. The adapter
 * and the dialog share the same list of views, so pages are attached and detached rather than
 * recreated.
 */
package com.raltebex.merchant.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.raltebex.merchant.R;
import com.dordabex.libraryutil.module_util.ImageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DialogGoodsDescribeShowBigImage extends Dialog {


    // UI References
    public ViewPager viewPager;
    public TextView indicator;

    /**
     * Filled in loadImages and shared with the adapter, which adds and removes these same views
     * instead of inflating new ones.
     */
    public List<ImageView> imageViews = new ArrayList<>();
    public Context context;
    public int startPosition;
    public ArrayList<String> imageUrls;

    /**
     * startPosition is the zero-based page shown first.
     */
    public DialogGoodsDescribeShowBigImage(Context context,int startPosition, ArrayList<String> imageUrls) {
        // The black no-title theme gives the viewer a full-screen dark background.
        super(context, android.R.style.Theme_Black_NoTitleBar);
        this.context=context;
        this.startPosition = startPosition;
        this.imageUrls = imageUrls;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsdescribe_show_image);
        // initViews must run first, because loadImages sets the adapter on the pager that
        // initViews looks up.
        initViews();
        loadImages();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_ad_big_image);
        indicator = (TextView) findViewById(R.id.tv_page_indicator);
        // Starts at 1 of the total and the page listener keeps it current afterwards; Locale.CHINA
        // fixes how the numbers are formatted.
        indicator.setText(String.format(Locale.CHINA, "%d/%d", 1, imageUrls.size()));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page indexes are zero-based, so selecting index 2 of 5 URLs shows 3/5.
                indicator.setText(String.format(Locale.CHINA, "%d/%d", i + 1, imageUrls.size()));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void loadImages() {
        // Clearing first keeps a repeated onCreate from appending a second set of views.
        imageViews.clear();

        for (int i = 0; i < imageUrls.size(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // One view per URL in list order, so a page index equals its URL index; fetching and
            // decoding are left to ImageUtil.
            ImageUtil.showImg(context, imageView, imageUrls.get(i));
            // Tapping any image closes the viewer.
            imageView.setOnClickListener(view -> dismiss());
            imageViews.add(imageView);
        }

        ImagePagerAdapter adapter = new ImagePagerAdapter(imageViews);
        viewPager.setAdapter(adapter);
        // Set after the adapter so the pager has pages to move to; the listener is already
        // registered, so a move here goes through onPageSelected.
        viewPager.setCurrentItem(startPosition);
    }

    public static class ImagePagerAdapter extends PagerAdapter {
        public List<ImageView> images;

        public ImagePagerAdapter(List<ImageView> images) {
            this.images = images;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only detaches the view; it stays in the list and is attached again when the page
            // comes back.
            container.removeView(images.get(position));
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Returns the view itself as the page key, which the identity check in
            // isViewFromObject relies on.
            container.addView(images.get(position), 0);
            return images.get(position);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {

        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so restoreState has nothing to read.
            return null;
        }

        @Override
        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {

        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {

        }

    }
}
