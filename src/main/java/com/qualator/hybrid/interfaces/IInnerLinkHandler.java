package com.qualator.hybrid.interfaces;

import com.qualator.framework.annotation.Export;

/**
 * 业务实现该接口处理内部链接
 */
@Export
public interface IInnerLinkHandler {

    /**
     * 是否处理该链接
     */
    boolean canHandle(String url);


    /**
     * 处理链接
     */
    void handle(String url);

}
