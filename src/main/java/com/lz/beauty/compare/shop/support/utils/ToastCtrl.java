/*
 * Shows a toast through the application context, so it can be called without an activity; duration
 * takes a Toast length constant.
 */
package com.lz.beauty.compare.shop.support.utils;

import android.widget.Toast;

import com.lz.beauty.compare.shop.support.BeautyApplication;

public class ToastCtrl {

    private static final ToastCtrl instance = new ToastCtrl();

    public static ToastCtrl getInstance() {
        return instance;
    }

    public void showToast(int duration, String text) {
        Toast.makeText(BeautyApplication.getInstance(), text, duration).show();
    }
}
