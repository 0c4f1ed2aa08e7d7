package com.zenvitra.quotes.epictetusaphorisms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * Pages laid side by side, each the pager's full size. MainActivity handles the drag itself
 * (onTouch) through the fields below; the pager takes a sideways drag from its pages, lays them
 * out and scrolls between them.
 */
public class HorizontalPager extends ViewGroup {

    /**
     * MainActivity reads and writes these package-private fields in its own onTouch; the pager
     * itself only sets mLastMotionX, mTouchState and mCurrentPage here.
     */
    VelocityTracker mVelocityTracker;
    Scroller mScroller;
    float mLastMotionX;
    private float mLastMotionY;
    //0 - at rest (a click), 1 - a sideways drag is under way
    int mTouchState;
    int mMaximumVelocity;
    int mCurrentPage;
    private int mTouchSlop;
    private Button mButtonShare;
    private RelativeLayout mBottomLayot;

    public HorizontalPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setButtonShare(Button button) {
        mButtonShare = button;
    }

    public void setBottomLayot(RelativeLayout layout) {
        mBottomLayot = layout;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public void setCurrentPage(int page) {
        mCurrentPage = page;
        scrollTo(getScrollXForPage(page), 0);
    }

    public void snapToPage(int page) {
        mCurrentPage = page;
        // The scroll runs from wherever the view rests now, so a snap after a part drag goes only
        // the remaining distance. With width 1080 at scrollX 2900, snapping to page 3 moves 340 px
        // to 3240.
        mScroller.startScroll(getScrollX(), 0, getScrollXForPage(page) - getScrollX(), 0);
        invalidate();
    }

    public int getScrollXForPage(int page) {
        // Before the first layout the width is 0, so every page maps to scrollX 0.
        return page * getWidth();
    }

    /** Starts a drag once the finger has moved past the touch slop, more sideways than up or down. */
    public void checkStartScroll(float x, float y) {
        // Both distances are measured from the ACTION_DOWN point, so slow drift adds up until it
        // passes the slop.
        final int xDiff = (int) Math.abs(x - mLastMotionX);
        final int yDiff = (int) Math.abs(y - mLastMotionY);
        if (xDiff > mTouchSlop && xDiff > yDiff) {
            mTouchState = 1;
            // The drag's movement is counted from here, so the slop distance is not added to the
            // first step.
            mLastMotionX = x;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = ev.getX();
                mLastMotionY = ev.getY();
                //A touch during a snap takes the gesture, so that MainActivity.onTouch stops the snap
                mTouchState = mScroller.isFinished() ? 0 : 1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == 0) {
                    checkStartScroll(ev.getX(), ev.getY());
                }
                break;
        }
        // Returning true takes the rest of the gesture away from the pages, which get
        // ACTION_CANCEL.
        return mTouchState == 1;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            // Each frame asks for the next one until the Scroller reports the scroll finished.
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every page gets exactly the pager's measured size, whatever its own layout params ask
        // for.
        final int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        final int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            // Page i spans i*width to (i+1)*width. With width 1080, page 2 spans 2160 to 3240.
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        //setCurrentPage may run before the first layout, when the width is still 0
        if (changed) {
            scrollTo(getScrollXForPage(mCurrentPage), 0);
        }
    }
}
