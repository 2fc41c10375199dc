/*
 * Holds the shop phone number read from the global settings answer.
 */
package com.lz.beauty.compare.shop.support.model.home;

/**
 * The shop's global settings.
 */
public class GlobalModel {
    private String shop_phone;

    public String getShop_phone() {
        return shop_phone;
    }
}
