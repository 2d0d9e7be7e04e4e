/*
 * Actions the floating top bar reports: two tab switches, which reload, and RULE_TIP, which shows
 * the rule popup.
 */
package com.melmerio.assessment.business.module.test.toplist;

public enum ToplistTopBarAction {
    TAB_ALL, TAB_WEEK, RULE_TIP
}
