package com.qualator.boostbus.routecenter;

/**
 *
 * Description : 回调函数
 */
public interface CallBackFunction{

    /**
     *@description 回调接口
     *@param code 返回码
     *@param msg 错误信息
     *@return void
     **/
    public void onCallBack(String code,String msg);
}
