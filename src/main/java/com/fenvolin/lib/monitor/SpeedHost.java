/*
 * Host-and-port pair for connectivity probes. Two instances are equal when both the host strings
 * and the ports match, and the hash adds the port to the host's hash.
 */
package com.fenvolin.lib.monitor;

/**
 * Speed 主机ip和端口号测试
 */
public class SpeedHost {
    public String host;
    public int port;

    @Override
    public boolean equals(Object o) {
        if(o instanceof SpeedHost){
            SpeedHost host = (SpeedHost)o;
            return this.host.equals(host.host) && this.port == host.port;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return host.hashCode() + port;
    }
}
