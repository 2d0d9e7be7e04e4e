/*
 * Carries a page name with unparsed parameter text awaiting asynchronous parsing.
 */
package com.qualator.boostbus.routecenter;

public class PageParamsParseEvent {
    public String name;
    public String data;

    public PageParamsParseEvent(String name, String data) {
        this.name = name;
        this.data = data;
    }
}
