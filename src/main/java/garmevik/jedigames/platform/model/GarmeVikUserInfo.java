/*
 * Wraps a server user JSON object by reference and reads the matching key on each getter call, so
 * nothing is copied or validated when it is built and later changes to that JSONObject show
 * through.
 */
package garmevik.jedigames.platform.model;

import org.json.JSONObject;

/**
 * The logged-in user as the server answers it. Missing fields read as "" or 0, never null.
 */
public class GarmeVikUserInfo {

    private final JSONObject user;

    public GarmeVikUserInfo(JSONObject user) {
        this.user = user;
    }

    public String getUserId() {
        return user.optString("user_id");
    }

    public String getUserAccount() {
        return user.optString("account");
    }

    public String getUserToken() {
        return user.optString("token");
    }

    public String getUserNickName() {
        return user.optString("nickname");
    }

    public String getHeadurl() {
        return user.optString("headurl");
    }

    public String getTime() {
        return user.optString("time");
    }

    public String getSign() {
        return user.optString("sign");
    }

    /**
     * Kept as a string, unlike is_reg, so callers compare its text rather than a number.
     */
    public String getIsIdcard() {
        return user.optString("is_idcard");
    }

    /**
     * optInt also parses numeric strings, so "1" reads as 1; a missing or non-numeric value reads
     * as 0.
     */
    public int getIsReg() {
        return user.optInt("is_reg");
    }

    public String getFloatUrl() {
        return user.optString("float_url");
    }

    public String getNoticeUrl() {
        return user.optString("notice_url");
    }

    public int getFloatShowNow() {
        return user.optInt("float_show_now");
    }

    public String getIDCardName() {
        return user.optString("idcard_name");
    }

    public String getIDCardNumber() {
        return user.optString("idcard_number");
    }

    public String getPhoneNumber() {
        return user.optString("phone");
    }
}
