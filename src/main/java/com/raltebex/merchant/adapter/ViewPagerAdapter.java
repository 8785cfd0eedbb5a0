/*
 * PagerAdapter over a fixed list of prebuilt page views. instantiateItem inserts the page at index
 * 0 of the container and returns the view itself as the key, and isViewFromObject matches that key
 * by identity. destroyItem removes the same view again, so pages are reattached rather than
 * recreated.
 */
package com.raltebex.merchant.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

    public ArrayList<View> pages;

    public ViewPagerAdapter(ArrayList<View> pages) {
        this.pages = pages;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(pages.get(position));
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = pages.get(position);
        container.addView(page, 0);
        return page;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }
}
