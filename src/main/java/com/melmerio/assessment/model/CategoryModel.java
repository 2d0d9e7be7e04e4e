/*
 * Carries one category's id, name and parent id.
 */
package com.melmerio.assessment.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CategoryModel implements Serializable {
    @Expose
    public int id;
    @Expose
    public String name;
    @Expose
    public int parent_id;

    public String all_category_url;
}
