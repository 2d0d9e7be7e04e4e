package com.qualator.boostbus.routecenter;

/**
 * boostBus中通信传输的数据protocol object接口
 */
public interface IBusProtocolObject {

}
