// Stand-in for the Android support library's FragmentPagerAdapter: the pages of a ViewPager, one
// support fragment each.
package android.support.v4.app;

public abstract class FragmentPagerAdapter {
    public final FragmentManager manager;

    public FragmentPagerAdapter(FragmentManager fm) {
        manager = fm;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public CharSequence getPageTitle(int position) { return null; }
}
