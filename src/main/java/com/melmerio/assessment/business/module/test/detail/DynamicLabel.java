package com.melmerio.assessment.business.module.test.detail;

/**
 * One step of the status timeline: its name, its time and whether the test has reached it.
 */
public class DynamicLabel {

    public final String title;
    public final String time;
    public final boolean reached;

    public DynamicLabel(String title, String time, boolean reached) {
        this.title = title;
        this.time = time;
        this.reached = reached;
    }
}
