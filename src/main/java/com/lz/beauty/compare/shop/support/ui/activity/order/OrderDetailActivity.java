package com.lz.beauty.compare.shop.support.ui.activity.order;

import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;

/**
 * A product page; its screen is not part of this code.
 */
public class OrderDetailActivity extends BaseActivity {
}
