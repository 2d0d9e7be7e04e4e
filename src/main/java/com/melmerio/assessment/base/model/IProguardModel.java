package com.melmerio.assessment.base.model;

/**
 * 混淆白名单标识接口。
 */
public interface IProguardModel {
}
