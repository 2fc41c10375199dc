/*
 * Wraps the current shop's id in a DefShop; the constructor builds one from a bare id when none is
 * saved.
 */
package com.lz.beauty.compare.shop.support.model.home;

/**
 * The shop the user buys from.
 */
public class ShopLocationModel {
    private DefShop defShop;

    public ShopLocationModel(String shopId) {
        defShop = new DefShop();
        defShop.shop_id = shopId;
    }

    public DefShop getDefShop() {
        return defShop;
    }

    public class DefShop {
        public String shop_id;
    }
}
