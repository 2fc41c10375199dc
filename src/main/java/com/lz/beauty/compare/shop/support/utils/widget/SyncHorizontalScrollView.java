/*
 * Mirrors its horizontal scroll onto one other view. Each time its own x offset changes, the other
 * view is scrolled to the same x and keeps its own y.
 */
package com.lz.beauty.compare.shop.support.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that takes another view along to the same x.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
    private View other;

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(View other) {
        this.other = other;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no partner set, it scrolls alone.
        if (other != null) {
            other.scrollTo(l, other.getScrollY());
        }
    }
}
