// Stand-in for the Android support library's ViewPager: shows one page of its fragment adapter at
// a time and tells its page listeners when another page is selected.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private FragmentPagerAdapter adapter;
    private int current = 0;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        // Creates all pages at once, unlike the library, which keeps only pages near the current
        // one.
        for (int position = 0; position < adapter.getCount(); position++) {
            View page = adapter.manager.add(adapter.getItem(position), this, 0);
            page.setVisibility(position == current ? VISIBLE : GONE);
            addView(page);
        }
    }

    public FragmentPagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        if (item == current) {
            return;
        }
        current = item;
        for (int position = 0; position < getChildCount(); position++) {
            getChildAt(position).setVisibility(position == item ? VISIBLE : GONE);
        }
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            // Only onPageSelected fires here; the library also reports scrolling.
            listener.onPageSelected(item);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
