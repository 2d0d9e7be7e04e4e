package com.melmerio.assessment;

/**
 * 常量
 */
public class Constants {

}
