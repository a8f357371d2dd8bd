// Stand-in for the Android support library's FragmentPagerAdapter (shrunk name
// android.support.v4.a.r): the pages of a ViewPager, one support fragment each.
package android.support.v4.a;

public abstract class r {
    public final n manager;

    public r(n fm) {
        manager = fm;
    }

    // getItem
    public abstract i a(int position);

    // getCount
    public abstract int b();

    // getPageTitle
    public CharSequence c(int position) { return null; }
}
