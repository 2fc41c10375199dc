/*
 * Base for a ScrollView that shows items from an adapter of type T. It reports item taps through
 * OnItemClickListener with the parent, the tapped view, its position and its id.
 */
package com.lz.beauty.compare.shop.support.utils.widget.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ScrollView;

/**
 * A scrolling view of an adapter's items.
 */
public abstract class PLA_AdapterView<T extends Adapter> extends ScrollView {

    public PLA_AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnItemClickListener {
        void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
    }
}
