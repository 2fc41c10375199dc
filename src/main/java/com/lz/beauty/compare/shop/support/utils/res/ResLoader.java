/*
 * Reads string and color resources through the application instance, so callers need no Context of
 * their own.
 */
package com.lz.beauty.compare.shop.support.utils.res;

import com.lz.beauty.compare.shop.support.BeautyApplication;

public class ResLoader {

    public static String getString(int id) {
        return BeautyApplication.getInstance().getString(id);
    }

    public static int getColor(int id) {
        return BeautyApplication.getInstance().getColor(id);
    }
}
