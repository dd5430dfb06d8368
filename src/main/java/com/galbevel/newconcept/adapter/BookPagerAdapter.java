/*
 * Serves a list of already built views as ViewPager pages. instantiateItem adds the stored view to
 * the container and returns the view itself as the page key, which isViewFromObject matches by
 * identity and destroyItem removes. getItemPosition always reports POSITION_NONE, so every
 * notifyDataSetChanged makes the pager drop and rebuild all pages.
 */
package com.galbevel.newconcept.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BookPagerAdapter extends PagerAdapter {

    private List<View> items;

    public BookPagerAdapter() {
        this.items = new ArrayList<>();
    }

    public final void clear() {
        final List<View> items = this.items;
        // Notifies only when there was something to remove.
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.notifyDataSetChanged();
        }
    }

    public final void setItems(final List<View> items) {
        // Clears the pages and then appends the new ones. A null list leaves the pager empty.
        this.clear();
        this.addItems(items);
    }

    public final void addItems(final List<View> list) {
        if (list != null) {
            this.items.addAll(list);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull final View view, @NonNull final Object o) {
        return view == o;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull final ViewGroup viewGroup, final int n) {
        // The view must not have a parent yet, or addView throws.
        final View view = this.items.get(n);
        viewGroup.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public void destroyItem(@NonNull final ViewGroup viewGroup, final int n, @NonNull final Object o) {
        viewGroup.removeView((View)o);
    }

    @Override
    public int getItemPosition(final Object o) {
        return PagerAdapter.POSITION_NONE;
    }
}
