// Stand-in for the Android support library's RecyclerView: a vertical list that creates and binds
// a row for each of its adapter's items, and binds them again on notifyDataSetChanged.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {
    private final List<l> touchListeners = new ArrayList<>();
    private l activeListener;
    private Adapter adapter;
    private boolean binding = false;
    private boolean changed = false;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.owner = this;
        bindAll();
    }

    void bindAll() {
        if (binding) {
            changed = true;
            return;
        }
        binding = true;
        do {
            changed = false;
            removeAllViews();
            for (int position = 0; position < adapter.getItemCount(); position++) {
                ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(position));
                adapter.onBindViewHolder(holder, position);
                addView(holder.itemView);
            }
        } while (changed);
        binding = false;
    }

    // addItemDecoration
    public void a(ah decoration) {
        setDividerDrawable(decoration.divider);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    // addOnItemTouchListener
    public void a(l listener) {
        touchListeners.add(listener);
    }

    // findChildViewUnder
    public View a(float x, float y) {
        for (int index = getChildCount() - 1; index >= 0; index--) {
            View child = getChildAt(index);
            if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    // getChildAdapterPosition
    public int f(View child) {
        return indexOfChild(child);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dispatchItemTouch(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dispatchItemTouch(event);
        return true;
    }

    private boolean dispatchItemTouch(MotionEvent event) {
        boolean ends = event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL;
        if (activeListener != null) {
            activeListener.b(this, event);
            if (ends) {
                activeListener = null;
            }
            return true;
        }
        for (l listener : touchListeners) {
            if (listener.a(this, event)) {
                activeListener = ends ? null : listener;
                return true;
            }
        }
        return false;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        for (l listener : touchListeners) {
            listener.a(disallowIntercept);
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    public abstract static class Adapter {
        RecyclerView owner;

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int type);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public void notifyDataSetChanged() {
            if (owner != null) {
                owner.bindAll();
            }
        }
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    // OnItemTouchListener: onInterceptTouchEvent, onTouchEvent, onRequestDisallowInterceptTouchEvent
    public interface l {
        boolean a(RecyclerView recyclerView, MotionEvent event);

        void b(RecyclerView recyclerView, MotionEvent event);

        void a(boolean disallowIntercept);
    }
}
