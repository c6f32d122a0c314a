/*
 * Builds one role event as a Bundle of string values, and the event is sent through toBundle. Each
 * setter writes one key, and the key name can differ from the setter name. Int fields are stored
 * as decimal text, so every reader can use getString, including CabbageSDK's customer-service URL
 * builder.
 */
package jedi.cabbagesdk.module.model;

import android.os.Bundle;

/**
 * One role event of the game. Only the fields that the event sets are sent, each as a string,
 * with the data type under event_type.
 */
public class CabbageSDKACHV {

    /**
     * Every value here is a String, so readers never need to know a field's original type.
     */
    private final Bundle data = new Bundle();

    public void setOpenUID(String openUID) {
        data.putString("open_uid", openUID);
    }

    public void setUser_id(int user_id) {
        // Ints are stored as text: setUser_id(42) puts "42" under user_id. Calling a setter again
        // overwrites the earlier value.
        data.putString("user_id", String.valueOf(user_id));
    }

    public void setRoleId(String roleId) {
        data.putString("role_id", roleId);
    }

    public void setRoleName(String roleName) {
        data.putString("role_name", roleName);
    }

    public void setLevel(int level) {
        // The key is role_level, not level, and setLevel(30) stores "30". CabbageSDK forwards
        // role_level as one of its pay fields.
        data.putString("role_level", String.valueOf(level));
    }

    public void setServerID(String serverID) {
        data.putString("server_id", serverID);
    }

    public void setServerName(String serverName) {
        data.putString("server_name", serverName);
    }

    public void setVip(int vip) {
        data.putString("vip", String.valueOf(vip));
    }

    public void setYuanbao(int yuanbao) {
        data.putString("yuanbao", String.valueOf(yuanbao));
    }

    public void setRoleCTime(String roleCTime) {
        data.putString("role_ctime", roleCTime);
    }

    public void setDataType(int dataType) {
        // The data type goes under event_type.
        data.putString("event_type", String.valueOf(dataType));
    }

    public void setLoginTime(String loginTime) {
        data.putString("login_time", loginTime);
    }

    public void setLevelOld(int levelOld) {
        data.putString("level_old", String.valueOf(levelOld));
    }

    public void setLevelNew(int levelNew) {
        data.putString("level_new", String.valueOf(levelNew));
    }

    public void setRoleLevelMTime(String roleLevelMTime) {
        // The key is level_time, which differs from the setter name.
        data.putString("level_time", roleLevelMTime);
    }

    public void setYuanbaoTime(String yuanbaoTime) {
        data.putString("yuanbao_time", yuanbaoTime);
    }

    public void setYuanbaoOld(int yuanbaoOld) {
        data.putString("yuanbao_old", String.valueOf(yuanbaoOld));
    }

    public void setYuanbaoChange(int yuanbaoChange) {
        data.putString("yuanbao_change", String.valueOf(yuanbaoChange));
    }

    public void setYuanbaoType(int yuanbaoType) {
        data.putString("yuanbao_type", String.valueOf(yuanbaoType));
    }

    public void setYuanbaoChangeMsg(String yuanbaoChangeMsg) {
        data.putString("yuanbao_change_msg", yuanbaoChangeMsg);
    }

    public void setLogoutTime(String logoutTime) {
        data.putString("logout_time", logoutTime);
    }

    public Bundle toBundle() {
        // Returns a copy, so callers can change the result freely and later setters do not reach
        // bundles already handed out.
        return new Bundle(data);
    }
}
