package com.lz.beauty.compare.shop.support.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;

import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.BeautyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONObject;

public class Utils {

    public static DBManager homeDBManager;

    public static DBManager filterDBManager;

    public static DBManager globalDBManager;

    /**
     * The screen's width and height in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int dip2px(float dip) {
        return (int) (dip * BeautyApplication.getInstance().getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * Shows the given drawable while loading, for an empty url and on failure; caches in memory and on disk.
     */
    public static DisplayImageOptions getImageOptions(int drawable) {
        return new DisplayImageOptions.Builder().showImageOnLoading(drawable).showImageForEmptyUri(drawable)
                .showImageOnFail(drawable).cacheInMemory(true).cacheOnDisk(true).build();
    }

    public static Dialog createChooseSpecsDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_choose_specs);
        return dialog;
    }

    /**
     * The answer's text as JSON, or null when it is none.
     */
    public static <T> JSONObject toJson(T data) {
        try {
            return new JSONObject(String.valueOf(data));
        } catch (Exception e) {
            return null;
        }
    }
}
