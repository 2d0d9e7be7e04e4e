// Stand-in for Tencent MTA's StatAppMonitor (the MTA analytics SDK is not served): one interface call's figures.
package com.tencent.stat;

public class StatAppMonitor {

    private final String interfaceName;
    long millisecondsConsume;
    long reqSize;
    long respSize;
    int returnCode;
    int resultType;

    public StatAppMonitor(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setMillisecondsConsume(long millisecondsConsume) {
        this.millisecondsConsume = millisecondsConsume;
    }

    public void setReqSize(long reqSize) {
        this.reqSize = reqSize;
    }

    public void setRespSize(long respSize) {
        this.respSize = respSize;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }
}
