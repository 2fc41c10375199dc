/*
 * Lists product entries as the server sends them, and the same Order type is what PrefController
 * stores for both carts. Every class here is Serializable, nested ones included, so an Order can
 * be written out whole.
 */
package com.lz.beauty.compare.shop.support.model.order;

import java.io.Serializable;
import java.util.List;

/**
 * A page of products; the carts keep their entries in the same form.
 */
public class OrderListModel implements Serializable {
    private List<Order> addObj;

    public List<Order> getAddObj() {
        return addObj;
    }

    public class Order implements Serializable {
        public String product_id;
        public String product_sku_id;
        public String default_product_sku_id;
        public String name;
        public String app_price;
        public String original_price;
        public String image_url;
        public boolean has_image;
        public boolean is_discount;
        public String discount_num;
        public boolean is_full_cut;
        public boolean is_group_campaign;
        public boolean is_flash_sale;
        public String recommended;
        public String sold_out;
        public List<SpecificationModel.Specs> specs;
        /**
         * chooseNum and isCheck travel with the entry when PrefController saves a cart as JSON.
         */
        public int chooseNum;
        public boolean isCheck;
    }
}
