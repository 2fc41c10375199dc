/*
 * Carries the category filters at the head of a product list, each with a name, a value and a
 * text.
 */
package com.lz.beauty.compare.shop.support.model.order;

import java.util.List;

/**
 * The header of the product list: its category filters.
 */
public class TakeOutHeaderModel {
    private Filter filters;

    public Filter getFilters() {
        return filters;
    }

    public class Filter {
        public List<FilterInFilter> category_filters;

        public class FilterInFilter {
            public String filter_name;
            public String filter_value;
            public String filter_text;
        }
    }
}
