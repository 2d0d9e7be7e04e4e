/*
 * Builds the intent action name for closing all account pages, embedding ACConfig.appid so each
 * appid gets its own name.
 */
package com.fenvolin.android.lib.kdaccount.util;

import com.fenvolin.android.lib.kdaccount.outward.ACConfig;

/**
 * 退出所有页面的Action名称
 */
public class ExitAction {
    public static String getExitAllPagesAction() {
        return "com.fenvolin.android.lib.kdaccount." + ACConfig.appid + ".EXIT_ALL_PAGES";
    }
}
