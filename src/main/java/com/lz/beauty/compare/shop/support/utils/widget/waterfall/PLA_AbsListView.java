/*
 * Adds a scroll listener type to the adapter view. onScroll reports the first visible position,
 * how many positions show and the total count, and XListView reports through it.
 */
package com.lz.beauty.compare.shop.support.utils.widget.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * A scrolling list that tells which of its positions show.
 */
public abstract class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {

    public PLA_AbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnScrollListener {
        void onScrollStateChanged(PLA_AbsListView view, int scrollState);

        void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }
}
