package com.alnorel.wordfindlib;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter with one fragment per added tab: each tab is a fragment class and its arguments,
 * made when the pager first asks for it. Titles line up with the tabs by index.
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {
    private FragmentActivity activity;
    private ArrayList<Class<? extends Fragment>> classes = new ArrayList<Class<? extends Fragment>>();
    private ArrayList<Bundle> arguments = new ArrayList<Bundle>();
    private String[] titles = new String[]{};

    public FragmentTabAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.activity = activity;
    }

    public void addTab(Class<? extends Fragment> fragmentClass, Bundle args) {
        classes.add(fragmentClass);
        arguments.add(args);
        notifyDataSetChanged();
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return Fragment.instantiate(activity, classes.get(position).getName(), arguments.get(position));
    }

    @Override
    public int getCount() {
        return classes.size();
    }

    /**
     * A tab without a title shows none.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        if (position < titles.length)
            return titles[position];
        return null;
    }
}
