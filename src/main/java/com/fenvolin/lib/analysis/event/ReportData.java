package com.fenvolin.lib.analysis.event;

import org.json.JSONObject;

/**
 * One event as stored in a UserLog: its JSON content (null when it cannot be built) and its id.
 */
public interface ReportData {

    JSONObject toJsonObject();

    String getEventId();
}
