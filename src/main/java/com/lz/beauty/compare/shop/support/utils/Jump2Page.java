package com.lz.beauty.compare.shop.support.utils;

import android.app.Activity;
import android.content.Intent;

import com.lz.beauty.compare.shop.support.ui.activity.order.GroupDetailActivity;
import com.lz.beauty.compare.shop.support.ui.activity.order.OrderDetailActivity;
import com.lz.beauty.compare.shop.support.ui.activity.order.SaleDetailActivity;

/**
 * The app's page-id router.
 */
public class Jump2Page {

    /**
     * Opens the page of pageId with the intent's extras and from as "from"; an unknown page id opens nothing.
     */
    public static void startActivity(String pageId, Activity activity, Intent intent, boolean finish, int from) {
        Class<?> page;
        if ("5-3-3-1".equals(pageId)) {
            page = OrderDetailActivity.class;
        } else if ("5-3-3-2".equals(pageId)) {
            page = SaleDetailActivity.class;
        } else if ("5-3-3-3".equals(pageId)) {
            page = GroupDetailActivity.class;
        } else {
            return;
        }
        intent.setClass(activity, page);
        intent.putExtra("from", from);
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }
}
