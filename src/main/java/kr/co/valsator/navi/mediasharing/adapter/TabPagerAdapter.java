package kr.co.valsator.navi.mediasharing.adapter;

import android.support.v4.a.r;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragments and titles are kept in two parallel lists; the same index gives the page and its tab
 * title.
 */
public class TabPagerAdapter extends r {
    private final List<android.support.v4.a.i> fragments = new ArrayList<android.support.v4.a.i>();
    private final List<String> titles = new ArrayList<String>();

    public TabPagerAdapter(android.support.v4.a.n fm) {
        super(fm);
    }

    @Override
    public android.support.v4.a.i a(int position) {
        return fragments.get(position);
    }

    // 탭에 표시할 프래그먼트와 제목을 추가
    public void addFragment(android.support.v4.a.i fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int b() {
        return fragments.size();
    }

    @Override
    public CharSequence c(int position) {
        return titles.get(position);
    }
}
