/*
 * Mirrors the home screen answer: a business kind and a list of regions. Each region holds
 * components, and each component carries an image, a title, a page id and an entity id.
 */
package com.lz.beauty.compare.shop.support.model.home;

import java.util.List;

/**
 * The shop's home answer: its business kind and the regions of its home screen.
 */
public class HomeModel {
    private String main_business;
    private List<Region> regions;

    public String getMain_business() {
        return main_business;
    }

    public List<Region> getRegions() {
        return regions;
    }

    public class Region {
        public String name;
        public List<Component> components;

        public class Component {
            public String image;
            public String title;
            public String app_page_id;
            public String entity_id;
        }
    }

    /**
     * A product reference made of an id and a type.
     */
    public class RecommendProduct {
        public String product_id;
        public String product_type;
    }
}
