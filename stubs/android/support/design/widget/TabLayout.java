// Stand-in for the Android support library's TabLayout: one tab per page of a ViewPager, titled by
// the pager's adapter; a tap on a tab selects its page.
package android.support.design.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {
    private final List<Tab> tabs = new ArrayList<>();

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Page changes made elsewhere don't mark a tab selected here, unlike the library, whose tabs
     * follow the pager.
     */
    public void setupWithViewPager(final ViewPager pager) {
        removeAllViews();
        tabs.clear();
        for (int position = 0; position < pager.getAdapter().getCount(); position++) {
            final int page = position;
            TextView view = new TextView(getContext());
            view.setText(pager.getAdapter().getPageTitle(position));
            view.setGravity(Gravity.CENTER);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(new Tab(view));
        }
    }

    /**
     * Out of range throws here; the library's getTabAt returns null.
     */
    public Tab getTabAt(int index) {
        return tabs.get(index);
    }

    public static class Tab {
        private final TextView view;

        Tab(TextView view) {
            this.view = view;
        }

        public Tab setIcon(int resId) {
            view.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
            return this;
        }
    }
}
