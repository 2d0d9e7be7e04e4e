/*
 * Plain serializable holder for a phone zone's index string, name and numeric code.
 */
package com.fenvolin.android.lib.kdaccount.model;

import java.io.Serializable;

/**
 * @ClassName: PhoneZone
 * @Description: 电话区域信息
 */
public class PhoneZone implements Serializable {

    public String mIndexStr;
    public String mZoneName;
    public int    mCode;
}
