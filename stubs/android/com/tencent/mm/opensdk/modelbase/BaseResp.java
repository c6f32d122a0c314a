// Stand-in for the WeChat open SDK (a sign-in service that can't be had here): WeChat's answer.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

    /** 0 when the user agreed. */
    public int errCode;
    public String errStr;
}
