/*
 * Lets a row be dragged left to uncover the holder view, with the scroll kept between 0 and the
 * holder's width. onInterceptTouchEvent and onTouchEvent share the down point, the scroll at the
 * start of a drag and the mDragging flag. A drag starts only after a mostly horizontal move past
 * the touch slop. On release the row settles open or shut through the Scroller, which
 * computeScroll steps frame by frame. The listener hears when a drag starts and which way the row
 * settles.
 */
package android.pattern.widget;

import android.content.Context;
import android.pattern.R;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * A list row that slides left to reveal a delete area (id holder) on its right.
 */
public class SlideView extends LinearLayout {

    /**
     * START_SCROLL is sent when a drag begins, then ON or OFF when the finger lifts.
     */
    public interface OnSlideListener {
        int SLIDE_STATUS_OFF = 0;
        int SLIDE_STATUS_START_SCROLL = 1;
        int SLIDE_STATUS_ON = 2;

        void onSlide(View view, int status);
    }

    private static final int SETTLE_DURATION_MS = 250;

    private final FrameLayout mContent;
    private final View mHolder;
    private final Scroller mScroller;
    private final int mTouchSlop;
    private OnSlideListener mListener;
    private float mDownX;
    private float mDownY;
    private int mStartScrollX;
    private boolean mDragging;

    public SlideView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // Inflating with attachToRoot true makes the layout's views children of this row, so the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.pattern_slide_view, this, true);
        mContent = (FrameLayout) findViewById(R.id.pattern_slide_content);
        mHolder = findViewById(R.id.holder);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Puts the row into the sliding area. */
    public void setContentView(View content) {
        mContent.removeAllViews();
        mContent.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnSlideListener(OnSlideListener listener) {
        mListener = listener;
    }

    /** Closes the row, animated. */
    public void shrink() {
        // Skipped when already closed, so no zero-length animation starts.
        if (getScrollX() != 0) {
            smoothScrollTo(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                // Down is never intercepted, so children still get taps, but the down point is
                // recorded for the slop test on later moves.
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDragIfHorizontal(ev);
            default:
                // Up and cancel are taken from children only while a drag is under way.
                return mDragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging || startDragIfHorizontal(ev)) {
                    // A leftward move makes mDownX - x positive, which raises scrollX. Example:
                    // start 0, down at 300, now at 250 gives 50, then clamped to the range 0 to
                    // holder width.
                    int x = mStartScrollX + (int) (mDownX - ev.getX());
                    scrollTo(Math.max(0, Math.min(x, mHolder.getWidth())), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // Settles open past the halfway point: with a 200-wide holder, scrollX 120
                    // snaps to 200 and scrollX 90 snaps back to 0.
                    boolean open = getScrollX() > mHolder.getWidth() / 2;
                    smoothScrollTo(open ? mHolder.getWidth() : 0);
                    // The final state is reported as the animation starts, not when it ends.
                    notifySlide(open ? OnSlideListener.SLIDE_STATUS_ON : OnSlideListener.SLIDE_STATUS_OFF);
                }
                return true;
            default:
                return true;
        }
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDragging = false;
        // A touch during settling stops the row where it is, and mStartScrollX then takes that
        // position.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        mStartScrollX = getScrollX();
    }

    private boolean startDragIfHorizontal(MotionEvent ev) {
        if (mDragging) {
            return true;
        }
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        // dx must beat both the slop and dy, so a diagonal move that is equally vertical does not
        // start a drag.
        if (dx > mTouchSlop && dx > dy) {
            mDragging = true;
            // Rebasing the down point here keeps the slop distance from making the row jump on the
            // first dragged frame.
            mDownX = ev.getX();
            mStartScrollX = getScrollX();
            if (getParent() != null) {
                // Keeps a parent such as a ListView from taking over the rest of this gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            notifySlide(OnSlideListener.SLIDE_STATUS_START_SCROLL);
        }
        return mDragging;
    }

    private void notifySlide(int status) {
        if (mListener != null) {
            mListener.onSlide(this, status);
        }
    }

    private void smoothScrollTo(int x) {
        int startX = getScrollX();
        // Animates by the delta from the current scroll; invalidate leads to computeScroll on the
        // next draw.
        mScroller.startScroll(startX, 0, x - startX, 0, SETTLE_DURATION_MS);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Each frame applies the Scroller's position and asks for another draw until
            // computeScrollOffset returns false.
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }
}
