/*
 * Serves a fixed list of fragments to a pager, one page per list entry.
 */
package com.brivatix.aj.quhasa.Controller;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

//Pages through the given question fragments
public class QAFragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public QAFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list is held, not copied; page positions index it directly, and its size is the page
        // count.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
