// Stand-in for the WeChat open SDK (a sign-in service that can't be had here): the sign-in request
// and its answer. An answer travels in an intent as EXTRA_ERR_CODE and EXTRA_CODE.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {

    public static final String EXTRA_ERR_CODE = "wx_auth_err_code";
    public static final String EXTRA_CODE = "wx_auth_code";

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        /** The code that the game's server trades for the user. */
        public String code;
    }
}
