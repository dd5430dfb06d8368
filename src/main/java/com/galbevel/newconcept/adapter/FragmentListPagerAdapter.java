/*
 * Pages a list of fragments that is copied into the adapter's own list at construction, so later
 * changes to the caller's list do not change the pages. Titles are optional and matched to the
 * fragments by index. When no titles are set, the base class title is used.
 */
package com.galbevel.newconcept.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentListPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {

    private List<String> titles;

    private ArrayList<T> fragments;

    public void setTitles(final List<String> titles) {
        // Stored by reference. It needs at least as many entries as there are fragments, or
        // getPageTitle fails on the missing index.
        this.titles = titles;
    }

    public FragmentListPagerAdapter(final FragmentManager fragmentManager, final ArrayList<T> list) {
        super(fragmentManager);
        this.fragments = new ArrayList<>();
        this.fragments.addAll(list);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(final int n) {
        return this.fragments.get(n);
    }

    @Override
    @Nullable
    public CharSequence getPageTitle(final int n) {
        final List<String> titles = this.titles;
        CharSequence charSequence;
        if (titles != null) {
            charSequence = titles.get(n);
        } else {
            // Used when setTitles was never called or was given null.
            charSequence = super.getPageTitle(n);
        }
        return charSequence;
    }
}
