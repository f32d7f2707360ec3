/*
 * FragmentPagerAdapter that serves one page per fragment in the supplied list and keeps the
 * category array alongside.
 */
package app.ui.secondary;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.net.bean.FirstCategory;

import java.util.List;

/**
 * 一级分类页面适配器
 */
public class SecondaryPagerAdapter extends FragmentPagerAdapter {
    public FragmentManager fragmentManager;
    public List<Fragment> fragments;
    public FirstCategory[] items;

    public SecondaryPagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragments,
                                 FirstCategory[] items) {
        super(fm);
        fragmentManager = fm;
        this.fragments = fragments;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null fragment list counts as zero pages, and ViewPager only requests getItem for
        // positions below this count.
        return fragments != null ? fragments.size() : 0;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

}
