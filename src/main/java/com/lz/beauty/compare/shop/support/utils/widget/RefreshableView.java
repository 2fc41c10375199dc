/*
 * Turns a downward drag at the top of the list into a pull-to-refresh. onInterceptTouchEvent takes
 * over a downward move past the touch slop while the list cannot scroll up; the list is child 1,
 * after the header at 0. onTouchEvent then sizes the header to half the drag. On release past the
 * threshold it fires the listener and holds the header open until finishRefreshing closes it.
 */
package com.lz.beauty.compare.shop.support.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.utils.Utils;

/**
 * Holds the list below a header that opens as the list is pulled down from its top; let go far
 * enough down, it refreshes and shows so until finishRefreshing.
 */
public class RefreshableView extends LinearLayout {
    private final TextView header;
    private final int touchSlop;
    /**
     * 60dp of header means 120dp of finger travel, since the header follows half the drag.
     */
    private final int threshold = Utils.dip2px(60);
    private PullToRefreshListener listener;
    private float downY;
    private boolean refreshing;

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        // The header starts at height 0, so nothing shows until a pull.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public interface PullToRefreshListener {
        void onRefresh();
    }

    public void setOnRefreshListener(PullToRefreshListener listener) {
        this.listener = listener;
    }

    private void setHeaderHeight(int height) {
        header.getLayoutParams().height = height;
        header.requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getRawY();
        }
        // Blocked while refreshing, so a second pull cannot start another refresh.
        return !refreshing && event.getAction() == MotionEvent.ACTION_MOVE && event.getRawY() - downY > touchSlop
                && !getChildAt(1).canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Half the distance from the down point, never negative. Example: a 300px drag gives 150,
        // which refreshes on release if threshold is 120px.
        int pulled = Math.max(0, (int) (event.getRawY() - downY) / 2);
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            setHeaderHeight(pulled);
        } else if (event.getAction() == MotionEvent.ACTION_UP && pulled > threshold && listener != null) {
            refreshing = true;
            header.setText(R.string.refreshing);
            setHeaderHeight(threshold);
            listener.onRefresh();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            setHeaderHeight(0);
        }
        return true;
    }

    public void finishRefreshing() {
        refreshing = false;
        header.setText(null);
        setHeaderHeight(0);
    }
}
