package com.melmerio.assessment.base.network.contract;

/**
 * 错误信息
 */
public interface ErrorInfo {

    /**
     * 请求的错误码
     */
    int getCode();

    /**
     * 错误描述
     */
    String getMessage();
}
