// Stand-in for Tencent MTA's StatSpecifyReportedInfo (the MTA analytics SDK is not served).
package com.tencent.stat;

public class StatSpecifyReportedInfo {

    String appKey;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
