/*
 * Saves the shopping cart, the order cart and the chosen shop as JSON strings in the default
 * shared preferences of the application context. Reading a cart never yields null, because a
 * missing key gives a new empty list. getShopLocation falls back to a shop built from the
 * default_shop_id string resource when none is saved.
 */
package com.lz.beauty.compare.shop.support.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.BeautyApplication;
import com.lz.beauty.compare.shop.support.model.home.ShopLocationModel;
import com.lz.beauty.compare.shop.support.model.order.OrderListModel;
import com.lz.beauty.compare.shop.support.utils.res.ResLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved carts and shop, as JSON in the app's preferences.
 */
public class PrefController {

    private static final Gson gson = new Gson();

    /**
     * Reads through the application instance, so it works only after BeautyApplication.onCreate.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(BeautyApplication.getInstance());
    }

    private static List<OrderListModel.Order> getCar(String key) {
        // TypeToken carries the generic list type so that Gson builds Order objects rather than
        // maps. For a missing key, fromJson gets null and returns null.
        List<OrderListModel.Order> car = gson.fromJson(prefs().getString(key, null),
                new TypeToken<List<OrderListModel.Order>>() {}.getType());
        return car == null ? new ArrayList<OrderListModel.Order>() : car;
    }

    public static List<OrderListModel.Order> getShoppingCar() {
        return getCar("shopping_car");
    }

    public static List<OrderListModel.Order> getOrderCar() {
        return getCar("order_car");
    }

    public static void storageShoppingCar(List<OrderListModel.Order> car) {
        // apply writes asynchronously, but the in-memory preferences see the new value at once.
        prefs().edit().putString("shopping_car", gson.toJson(car)).apply();
    }

    public static void storageOrderCar(List<OrderListModel.Order> car) {
        prefs().edit().putString("order_car", gson.toJson(car)).apply();
    }

    public static ShopLocationModel getShopLocation() {
        String saved = prefs().getString("shop_location", null);
        return saved != null ? gson.fromJson(saved, ShopLocationModel.class)
                : new ShopLocationModel(ResLoader.getString(R.string.default_shop_id));
    }
}
