/*
 * Base for the app's activities. It lets the current BackHandledFragment take back presses and the
 * specs dialog, and it draws the fly-to-cart animation on top of the window. A fragment registers
 * itself through setSelectedFragment. Back falls through to the default only when no fragment is
 * set or the fragment declines. upDateCar is a hook that subclasses can override.
 */
package com.lz.beauty.compare.shop.support.ui.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.model.order.OrderListModel;
import com.lz.beauty.compare.shop.support.ui.fragment.BackHandledFragment;
import com.lz.beauty.compare.shop.support.utils.Utils;
import com.lz.beauty.compare.shop.support.utils.res.ResLoader;

public class BaseActivity extends Activity {

    /**
     * The most recently registered fragment; BackHandledFragment sets it in its onCreate.
     */
    private BackHandledFragment selectedFragment;

    public void setSelectedFragment(BackHandledFragment fragment) {
        selectedFragment = fragment;
    }

    public void showSpecsDialog(OrderListModel.Order order) {
        // Requires a fragment to have registered first.
        selectedFragment.showSpecsDialog(order);
    }

    @Override
    public void onBackPressed() {
        if (selectedFragment == null || !selectedFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Refreshes the activity's cart display; this screen has none.
     */
    public void upDateCar() {
    }

    /**
     * The add-to-cart fly: a ball (the view, else the drawable, else a plain one) drops from startLocation and goes.
     */
    public void startAnimForView(View view, int[] startLocation, Drawable drawable) {
        final ViewGroup window = (ViewGroup) getWindow().getDecorView();
        final View ball;
        if (view != null) {
            ball = view;
        } else {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(ResLoader.getColor(R.color.ball));
            ImageView image = new ImageView(this);
            image.setImageDrawable(drawable != null ? drawable : dot);
            ball = image;
        }
        // The ball is 16dp square and placed by margins inside the decor view, so startLocation is
        // taken as x and y offsets from the decor view's top left.
        int size = Utils.dip2px(16);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.leftMargin = startLocation[0];
        params.topMargin = startLocation[1];
        window.addView(ball, params);
        // Over 500 ms the ball falls 200dp and fades out. The end action then takes it off the
        // window so balls do not pile up.
        ball.animate().translationY(Utils.dip2px(200)).alpha(0).setDuration(500).withEndAction(new Runnable() {
            @Override
            public void run() {
                window.removeView(ball);
            }
        });
    }
}
