/*
 * Pairs a suggestion's content with its keyword; neither field carries Gson annotations.
 */
package com.melmerio.assessment.business.module.search.model;

public class SearchAssociateModel {

    public String content;
    public String keyword;
}
