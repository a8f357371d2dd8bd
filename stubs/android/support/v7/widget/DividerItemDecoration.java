// Stand-in for the Android support library's DividerItemDecoration: the theme's list divider drawn
// between the rows of a RecyclerView.
package android.support.v7.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

public class DividerItemDecoration {
    public static final int VERTICAL = 1;

    final Drawable divider;

    /**
     * Orientation is ignored here; the library honours it.
     */
    public DividerItemDecoration(Context context, int orientation) {
        TypedArray attrs = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = attrs.getDrawable(0);
        attrs.recycle();
    }
}
