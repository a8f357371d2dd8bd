// Stand-in for the Android support library's ViewPager: shows one page of its fragment adapter at
// a time and tells its page listeners (shrunk name ViewPager.f) when another page is selected.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.a.r;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    private final List<f> listeners = new ArrayList<>();
    private r adapter;
    private int current = 0;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(r adapter) {
        this.adapter = adapter;
        removeAllViews();
        for (int position = 0; position < adapter.b(); position++) {
            View page = adapter.manager.add(adapter.a(position), this, 0);
            page.setVisibility(position == current ? VISIBLE : GONE);
            addView(page);
        }
    }

    public r getAdapter() {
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
        for (f listener : new ArrayList<>(listeners)) {
            listener.b(item);
        }
    }

    // addOnPageChangeListener
    public void a(f listener) {
        listeners.add(listener);
    }

    // OnPageChangeListener: onPageScrolled, onPageSelected, onPageScrollStateChanged
    public interface f {
        void a(int position, float positionOffset, int positionOffsetPixels);

        void b(int position);

        void a(int state);
    }
}
