/*
 * Holds one scene tag from JSON: its numeric id, name and description.
 */
package com.melmerio.assessment.business.module.search.product.model;

import com.google.gson.annotations.Expose;

public class SceneTag {

    @Expose
    public int id;

    @Expose
    public String name;

    @Expose
    public String desc;
}
