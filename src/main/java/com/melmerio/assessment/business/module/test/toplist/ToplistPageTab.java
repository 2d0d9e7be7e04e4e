/*
 * The two list tabs; onRefresh and load-more call loadWeek for TAB_WEEK and loadAll otherwise.
 */
package com.melmerio.assessment.business.module.test.toplist;

public enum ToplistPageTab {
    TAB_ALL, TAB_WEEK
}
