package com.project.mmhretail.chat.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages a fixed list of fragments; page i is titled titles[i], which a TabLayout set up with the
 * pager shows as its tabs.
 */
public class TabLayoutAdapter extends FragmentPagerAdapter {
    private List<Fragment> mList;
    private String[] titles;

    public TabLayoutAdapter(FragmentManager fm, List<Fragment> list, String[] titles) {
        super(fm);
        this.mList = list;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
