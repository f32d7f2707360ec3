package app.home.fragment;

import androidx.fragment.app.Fragment;

import b.m.a.i_2;
import b.m.a.o;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments; titles are stored but not used here.
 */
public class TabPagerAdapter2 extends o {

    public i_2 fragmentManager;
    public List<Fragment> fragments;
    public String[] titles;

    public TabPagerAdapter2(i_2 fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields an empty pager instead of an exception.
        return fragments != null ? fragments.size() : 0;
    }
}
