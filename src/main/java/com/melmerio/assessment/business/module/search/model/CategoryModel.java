/*
 * Represents a category node with its id, parent id and name, plus sort options and an
 * all-category URL. It supplies its name as display text through TextProvider.
 */
package com.melmerio.assessment.business.module.search.model;

import com.melmerio.assessment.business.module.search.view.TextProvider;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryModel implements TextProvider, Serializable {

    @Expose
    public String id;
    @Expose
    public String parent_id;
    @Expose
    public String name;
    public ArrayList<OrderProperty> order_property;
    public String all_category_url;

    @Override
    public String getText() {
        return name;
    }

    /**
     * Serializable like the outer class, so a CategoryModel together with its sort options can be
     * serialized as one object graph.
     */
    public static class OrderProperty implements Serializable{
        @Expose
        public String name;
        @Expose
        public int order_id;
        @Expose
        public int order_type;
        public boolean isSelected;
    }
}
