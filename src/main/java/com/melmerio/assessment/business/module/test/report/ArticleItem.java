/*
 * Holds one article row for the report list: view type 0, its position index and four final
 * display fields taken from the server's article entry.
 */
package com.melmerio.assessment.business.module.test.report;

public class ArticleItem extends DividerItem{
    public final String imageUrl;
    public final String title;
    public final String projectName;
    public final String detailUrl;

    /**
     * Takes projectName before title, while the fields are declared in the opposite order, so
     * check argument order at call sites.
     */
    public ArticleItem(int index,String projectName,String title,String imageUrl,String detailUrl) {
        // view type 0 is an article item
        super(0, index);
        this.projectName = projectName;
        this.title = title;
        this.imageUrl = imageUrl;
        this.detailUrl = detailUrl;
    }
}
