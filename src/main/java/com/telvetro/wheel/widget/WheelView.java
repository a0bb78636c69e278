/*
 * Builds visibleItems/2 rows above and below the current item as child views, from the adapter.
 * The rows are rebuilt whenever the current item, the adapter or the row count changes. All
 * touches are taken from the children. A drag turns the distance moved into whole rows counted
 * from where it started, and a fling jumps a number of rows based on its vertical speed; both go
 * through setCurrentItem, which clamps the index and tells the changing listeners. The middle
 * child is highlighted in dispatchDraw, behind the rows.
 */
package com.telvetro.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.telvetro.wheel.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel: shows visibleItems rows of its adapter with the current item in the middle.
 * Dragging moves the current item one row per row height dragged; a fling carries it further.
 */
public class WheelView extends LinearLayout {
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Paint centerPaint = new Paint();
    private final GestureDetector gestureDetector;
    private AbstractWheelTextAdapter adapter;
    private int visibleItems = 5;
    private int currentItem = 0;
    private int dragStartItem;
    private float dragStartY;

    public WheelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        centerPaint.setColor(0x3000A0E9);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            // Called from the detector in onTouchEvent. An upward fling of 2000 px/s with 40 px
            // rows gives round(-2000/4/40) = round(-12.5) = -12, so the item moves 12 rows on,
            // clamped by setCurrentItem.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling carries on for about a quarter of a second at its speed.
                setCurrentItem(currentItem - Math.round(velocityY / 4 / getItemHeight()));
                return true;
            }
        });
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        rebuildItems();
    }

    public void setVisibleItems(int count) {
        // An even count still builds count/2 rows on each side plus the middle one, so 4 gives 5
        // rows.
        visibleItems = count;
        rebuildItems();
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        // Clamped into the adapter's range, so drags and flings stop at the first or last item. No
        // listener is called when the clamped index equals the current one.
        index = Math.max(0, Math.min(adapter.getItemsCount() - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuildItems();
            // Loops over a copy, so a listener can add listeners while it is being told.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void rebuildItems() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemsCount();
        // Keeps the current item inside the new count, so 7 becomes 4 when the adapter has 5
        // items. This shift tells no listener.
        currentItem = Math.max(0, Math.min(count - 1, currentItem));
        // With visibleItems 5 the rows are currentItem-2 to currentItem+2, so the current item is
        // child visibleItems/2. getItemHeight and dispatchDraw rely on that index.
        for (int i = currentItem - visibleItems / 2; i <= currentItem + visibleItems / 2; i++) {
            View row;
            if (i >= 0 && i < count) {
                row = adapter.getItem(i, null, this);
            } else {
                // Above the first and below the last item, empty rows keep the current one centred.
                row = adapter.getItem(Math.max(0, Math.min(count - 1, currentItem)), null, this);
                row.setVisibility(INVISIBLE);
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Uses the middle row's height. Before layout, when that height is 0, it falls back to 40 dp,
     * so the drag and fling maths never divide by zero.
     */
    private float getItemHeight() {
        View middle = getChildAt(visibleItems / 2);
        int height = middle != null ? middle.getHeight() : 0;
        return height > 0 ? height : 40 * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Takes every touch away from the rows, so they never see taps. All handling happens in
        // onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            return false;
        }
        // When the detector reports an event as handled, such as the up event that ends a fling,
        // the drag code is skipped for it.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragStartY = event.getY();
                dragStartItem = currentItem;
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            // Measured from the down position each time, so rounding errors don't build up. 130 px
            // up with 40 px rows gives 3.25, which rounds to 3 rows on.
            case MotionEvent.ACTION_MOVE:
                // Dragging up brings later items to the middle.
                setCurrentItem(dragStartItem + Math.round((dragStartY - event.getY()) / getItemHeight()));
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        View middle = getChildAt(visibleItems / 2);
        if (middle != null) {
            // Drawn before super.dispatchDraw so the band sits behind the middle row's text.
            canvas.drawRect(0, middle.getTop(), getWidth(), middle.getBottom(), centerPaint);
        }
        super.dispatchDraw(canvas);
    }
}
