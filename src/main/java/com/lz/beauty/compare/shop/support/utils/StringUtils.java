package com.lz.beauty.compare.shop.support.utils;

public class StringUtils {

    /**
     * True for null, blank text and the text "null".
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0 || s.trim().equals("null");
    }
}
