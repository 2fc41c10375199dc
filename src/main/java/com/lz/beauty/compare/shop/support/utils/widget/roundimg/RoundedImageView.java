/*
 * Clips its drawing to a rounded rectangle the size of the view, with 6dp corners, before the
 * image is drawn.
 */
package com.lz.beauty.compare.shop.support.utils.widget.roundimg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lz.beauty.compare.shop.support.utils.Utils;

/**
 * An image view with rounded corners.
 */
public class RoundedImageView extends ImageView {
    private final Path path = new Path();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on each draw so it follows size changes. The clip must be set before
        // super.onDraw to affect the image.
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), Utils.dip2px(6), Utils.dip2px(6), Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
