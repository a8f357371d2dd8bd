/*
 * Supplies a ViewPager's tabs from two parallel lists filled by addFragment, so the fragment at
 * index n appears under the title at index n.
 */
package kr.co.valsator.navi.mediasharing.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<Fragment>();
    private final List<String> titles = new ArrayList<String>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    // 탭에 표시할 프래그먼트와 제목을 추가
    public void addFragment(Fragment fragment, String title) {
        // Both lists grow together here; adding only through this method keeps their indices
        // aligned for getItem and getPageTitle.
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
