/*
 * Holds a static enabled flag, false until setEnabled is called, behind a lazily created
 * singleton.
 */
package com.fenvolin.lib.analysis;

public class ReportSwitch {

    private static ReportSwitch instance;

    private static boolean enabled = false;

    private ReportSwitch() {}

    public static ReportSwitch getInstance() {
        if(instance == null) {
            instance = new ReportSwitch();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        ReportSwitch.enabled = enabled;
    }

}
