/*
 * Builds the waterfall inside the ScrollView from one vertical content layout. That layout holds
 * the header stack, a row of two equal-weight columns and the footer stack. setAdapter registers
 * an observer, so every data change rebinds all items through fill. fill measures each view at
 * half the width and puts it in the column that is currently shorter. positions lists headers,
 * items and footers in display order, and visibleRange, getLastVisiblePosition,
 * smoothScrollToPosition and the scroll listener all index into that list. The listener is told
 * after each scroll and each layout.
 */
package com.lz.beauty.compare.shop.support.utils.widget.waterfall;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A two-column waterfall: each item goes into the shorter column, below the header views and above
 * the footer views. Positions count the headers, then the items, then the footers.
 */
public class XListView extends PLA_AbsListView {
    private final LinearLayout headers;
    /**
     * Index 0 is the left column and 1 the right one.
     */
    private final LinearLayout[] columns = new LinearLayout[2];
    private final LinearLayout footers;
    /**
     * The bound item views in adapter order, handed back to getView as convertView on the next
     * fill.
     */
    private List<View> items = new ArrayList<>();
    private ListAdapter adapter;
    private Drawable selector;
    private OnScrollListener onScrollListener;
    private OnItemClickListener onItemClickListener;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content);
        headers = column(content, 0);
        LinearLayout grid = new LinearLayout(context);
        content.addView(grid);
        columns[0] = column(grid, 1);
        columns[1] = column(grid, 1);
        footers = column(content, 0);
    }

    private LinearLayout column(ViewGroup parent, float weight) {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        // Weight 0 means a full-width stack. A weighted column gets width 0 and shares the row by
        // weight, so two weight-1 columns each take half.
        parent.addView(column, new LinearLayout.LayoutParams(weight == 0 ? LayoutParams.MATCH_PARENT : 0, LayoutParams.WRAP_CONTENT, weight));
        return column;
    }

    public void addHeaderView(View view) {
        headers.addView(view);
    }

    public void addFooterView(View view) {
        footers.addView(view);
    }

    public void setSelector(Drawable selector) {
        this.selector = selector;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                fill();
            }
        });
        fill();
    }

    /**
     * Binds every item again, handing each position its former view, and deals them to the columns.
     */
    private void fill() {
        // Both columns are emptied first, so every fill lays out the whole list again from the
        // top.
        columns[0].removeAllViews();
        columns[1].removeAllViews();
        int[] heights = new int[2];
        // Before the first layout getWidth is 0, so the screen width is used instead. Example:
        // 1080px gives 540px per column.
        int width = (getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels) / 2;
        List<View> bound = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            final View view = adapter.getView(i, i < items.size() ? items.get(i) : null, columns[0]);
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
            // Ties go to the left column. Example: heights 300 and 250 put the next view on the
            // right, since 250 is less than 300.
            int column = heights[1] < heights[0] ? 1 : 0;
            heights[column] += view.getMeasuredHeight();
            columns[column].addView(view);
            if (selector != null) {
                // Each view gets its own copy of the selector, so pressed states do not leak
                // between items.
                view.setForeground(selector.getConstantState().newDrawable());
            }
            // Positions count the header views, so with two headers item 0 reports position 2.
            final int position = headers.getChildCount() + i;
            final long id = adapter.getItemId(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(XListView.this, v, position, id);
                    }
                }
            });
            bound.add(view);
        }
        items = bound;
    }

    private List<View> positions() {
        List<View> all = new ArrayList<>();
        for (int i = 0; i < headers.getChildCount(); i++) {
            all.add(headers.getChildAt(i));
        }
        all.addAll(items);
        for (int i = 0; i < footers.getChildCount(); i++) {
            all.add(footers.getChildAt(i));
        }
        return all;
    }

    private int topOf(View view) {
        int top = 0;
        // Sums tops up the parent chain to get the view's y inside this scroll view's content; the
        // view must be a descendant of this view.
        for (View v = view; v != this; v = (View) v.getParent()) {
            top += v.getTop();
        }
        return top;
    }

    /**
     * The first and last positions that show, -1 when none does.
     */
    private int[] visibleRange() {
        List<View> all = positions();
        int[] range = {-1, -1};
        for (int i = 0; i < all.size(); i++) {
            int top = topOf(all.get(i));
            // A view counts as shown when any part of it overlaps the scrolled window, from
            // getScrollY to getScrollY plus the height.
            if (top < getScrollY() + getHeight() && top + all.get(i).getHeight() > getScrollY()) {
                range[0] = range[0] < 0 ? i : range[0];
                range[1] = i;
            }
        }
        return range;
    }

    public int getLastVisiblePosition() {
        return visibleRange()[1];
    }

    public void smoothScrollToPosition(int position) {
        // Scrolls so the position's top meets the top of the view; position follows the header,
        // item, footer order.
        smoothScrollTo(0, topOf(positions().get(position)));
    }

    private void notifyScroll() {
        int[] range = visibleRange();
        // Nothing is reported while no position shows.
        if (onScrollListener != null && range[0] >= 0) {
            onScrollListener.onScroll(this, range[0], range[1] - range[0] + 1, positions().size());
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        notifyScroll();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        notifyScroll();
    }
}
