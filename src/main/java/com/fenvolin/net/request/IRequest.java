package com.fenvolin.net.request;

import com.fenvolin.net.IRetryPolicy;

import java.util.Map;

import org.apache.http.HttpEntity;

public interface IRequest {

    /**
     * @return 返回请求的url地址
     */
    String getUrl();

    /**
     * @return 获得请求类型方法
     */
    int getMethod();

    /**
     * @return 获取请求的header参数
     */
    Map<String, String> getHeaders();

    /**
     * @return 获取请求的body数据容器
     */
    HttpEntity getBody();

    boolean isBackgroudRequest();

    // 获取body数据的类型
    String getBodyContentType();

    //提供重试策略
    IRetryPolicy getRetryPolicy();

    // 获取当前请求的序号
    int getSequence();

    // 获取该请求的请求超时时间
    int getTimeout();

    /**
     * 获取请求的tag
     */
    String getTag();

    /**
     * 获取优先级
     */
    int getPrior();

    void setPrior(int priority);

    /**
     * 获取请求的唯一标识
     */
    String getUniqueCode();

    /**
     * 供服务调用方放置统计信息
     * @param key
     * @param value
     */
    void putMonitorParams(String key, String value);

    /**
     * 通过key获取监控信息
     * @param key
     */
    String getMonitorParams(String key);
}
