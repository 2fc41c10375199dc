/*
 * Describes a product's specifications as named groups of options. Each option has an id and flags
 * for whether it can be picked and whether it is picked.
 */
package com.lz.beauty.compare.shop.support.model.order;

import java.io.Serializable;
import java.util.List;

/**
 * A product's specs, each with its options.
 */
public class SpecificationModel implements Serializable {
    private List<Specs> specs;

    public List<Specs> getSpecs() {
        return specs;
    }

    public class Specs implements Serializable {
        public String name;
        public List<Option> options;

        public class Option implements Serializable {
            public int option_id;
            public String name;
            public boolean available;
            public boolean selected;
        }
    }
}
