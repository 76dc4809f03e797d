/*
 * Supplies a fragment list to a view pager as its pages, one page per entry in list order; a null
 * list gives zero pages, and getItem returns null for it.
 */
package com.pririvo.mvp.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MainTopAdapter extends FragmentPagerAdapter {
    private List<Fragment> data;

    public MainTopAdapter(FragmentManager fm, List<Fragment> data) {
        super(fm);
        this.data = data;
    }

    @Override
    public Fragment getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }


}
