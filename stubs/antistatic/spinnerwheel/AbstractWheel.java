/*
 * Stand-in for antistatic.spinnerwheel.AbstractWheel (android-spinnerwheel, not served by any
 * registry), written from the app's call sites: a wheel picker holding the adapter's items and a
 * current item. Dragging scrolls the items along the wheel's axis, a fling keeps them spinning
 * and slowing down, and a tap on an item beside the centre brings that item to the centre; the
 * wheel always comes to rest with an item at the centre. Every change of the current item, while
 * scrolling too, is reported to the changing listeners. Subclasses give the axis and draw.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

public abstract class AbstractWheel extends View {

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    private ArrayWheelAdapter<?> adapter;
    private int currentItem;
    private int visibleItems = 5;
    /** How far the items are moved from rest, in pixels; positive moves earlier items in. */
    private float offset;
    private int lastScrollerPos;
    private boolean justifying;
    private VelocityTracker velocityTracker;
    private float downPos;
    private float lastPos;
    private boolean dragging;

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int pos = scroller.getCurrY();
                boolean stopped = scrollByPixels(pos - lastScrollerPos);
                lastScrollerPos = pos;
                if (stopped && !justifying) {
                    scroller.forceFinished(true);
                }
                postOnAnimation(this);
                return;
            }
            if (!justifying && Math.abs(offset) >= 1f) {
                justifying = true;
                startScroll(Math.round(-offset), 200);
                return;
            }
            justifying = false;
            if (offset != 0f) {
                offset = 0f;
                invalidate();
            }
        }
    };

    public AbstractWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        setClickable(true);
    }

    /** Size of one item along the wheel's axis, in pixels. */
    protected abstract int getItemDimension();

    /** Position of the wheel's centre along its axis, in pixels. */
    protected abstract float getCenterPosition();

    /** Position of the event along the wheel's axis. */
    protected abstract float getMotionPosition(MotionEvent event);

    /** Velocity along the wheel's axis, from a tracker that has computed it. */
    protected abstract float getMotionVelocity(VelocityTracker tracker);

    public void setVisibleItems(int count) {
        this.visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    protected int getVisibleItems() {
        return visibleItems;
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        stopScrolling();
        requestLayout();
        invalidate();
    }

    protected ArrayWheelAdapter<?> getViewAdapter() {
        return adapter;
    }

    protected int getItemsCount() {
        return adapter != null ? adapter.getItemsCount() : 0;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves straight to index; an index outside the items is ignored. */
    public void setCurrentItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return;
        }
        stopScrolling();
        changeCurrentItem(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /** How far the items are moved from rest, in pixels. */
    protected float getScrollOffset() {
        return offset;
    }

    private void changeCurrentItem(int index) {
        int old = currentItem;
        if (index == old) {
            return;
        }
        currentItem = index;
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    private void stopScrolling() {
        scroller.forceFinished(true);
        removeCallbacks(scrollStep);
        justifying = false;
        offset = 0f;
    }

    private void startScroll(int distance, int duration) {
        lastScrollerPos = 0;
        scroller.startScroll(0, 0, 0, distance, duration);
        removeCallbacks(scrollStep);
        postOnAnimation(scrollStep);
    }

    /**
     * Moves the items by delta pixels, making the item nearest the centre the current one. At the
     * first and last item the movement stops half an item past rest; returns true when it did.
     */
    private boolean scrollByPixels(float delta) {
        int itemDimension = getItemDimension();
        int count = getItemsCount();
        if (itemDimension <= 0 || count == 0) {
            return true;
        }
        offset += delta;
        float half = itemDimension / 2f;
        while (offset > half && currentItem > 0) {
            offset -= itemDimension;
            changeCurrentItem(currentItem - 1);
        }
        while (offset < -half && currentItem < count - 1) {
            offset += itemDimension;
            changeCurrentItem(currentItem + 1);
        }
        boolean stopped = false;
        if (offset > half) {
            offset = half;
            stopped = true;
        } else if (offset < -half) {
            offset = -half;
            stopped = true;
        }
        invalidate();
        return stopped;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float pos = getMotionPosition(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                removeCallbacks(scrollStep);
                justifying = false;
                downPos = pos;
                lastPos = pos;
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(pos - downPos) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    scrollByPixels(pos - lastPos);
                    lastPos = pos;
                }
                return true;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocity = getMotionVelocity(velocityTracker);
                if (dragging) {
                    if (Math.abs(velocity) > minFlingVelocity) {
                        lastScrollerPos = 0;
                        scroller.fling(0, 0, 0, (int) velocity, 0, 0, -1000000, 1000000);
                    }
                    postOnAnimation(scrollStep);
                } else {
                    performClick();
                    tapAt(pos);
                }
                releaseTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                releaseTracker();
                postOnAnimation(scrollStep);
                return true;
            default:
                return true;
        }
    }

    /** Scrolls the tapped item to the centre. */
    private void tapAt(float pos) {
        int itemDimension = getItemDimension();
        if (itemDimension <= 0) {
            return;
        }
        int steps = Math.round((pos - getCenterPosition() - offset) / itemDimension);
        int target = Math.max(0, Math.min(getItemsCount() - 1, currentItem + steps));
        int distance = Math.round(-(target - currentItem) * itemDimension - offset);
        if (distance != 0) {
            justifying = false;
            startScroll(distance, 300);
        }
    }

    private void releaseTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
