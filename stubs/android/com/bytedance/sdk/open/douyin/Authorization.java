// Stand-in for the Douyin open SDK (a sign-in service that can't be had here): the sign-in request
// and its answer. An answer travels in an intent as EXTRA_ERROR_CODE and EXTRA_AUTH_CODE.
package com.bytedance.sdk.open.douyin;

public final class Authorization {

    public static final String EXTRA_ERROR_CODE = "douyin_auth_error_code";
    public static final String EXTRA_AUTH_CODE = "douyin_auth_code";

    public static class Request {
        public String scope;
        public String state;
    }

    public static class Response {
        /** 0 when the user agreed. */
        public int errorCode;
        /** The code that the game's server trades for the user. */
        public String authCode;
    }
}
