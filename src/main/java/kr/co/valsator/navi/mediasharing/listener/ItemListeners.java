package kr.co.valsator.navi.mediasharing.listener;

import android.view.View;

/**
 * Simple Callback to get User Selection changes
 */
public class ItemListeners {
    /**
     * Callback for a tap on the item at the given position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
