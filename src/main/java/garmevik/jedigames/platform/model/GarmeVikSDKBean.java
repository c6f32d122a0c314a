/*
 * Holds process-wide mutable static state that other classes read and write directly, with no
 * accessors: device details, channel settings, announcement data and the logged-in user's fields.
 * For example, the code dialog sets currentPhoneNumber after binding, the real-name check sets
 * currentIDCardName and currentIDCardNumber, and readLocalUser sets isFirstLogin.
 */
package garmevik.jedigames.platform.model;

/**
 * The platform's shared state: device fields, channel settings, the announcement and the current
 * user.
 */
public class GarmeVikSDKBean {

    // 设备信息
    public static String mac;
    public static String ip;
    public static String serial;
    public static String androidID;
    public static String imei;
    public static String device_num;
    public static String uuid;
    public static String device_os;
    public static String device_system;
    public static String device_factory;
    public static String device_screen;
    public static String net_work;
    public static String packageName;
    public static String signMd5;

    // 渠道配置
    public static String tt_channel;
    public static String packageId;
    public static String o_package_id;
    public static String thirdChannelID;
    public static String wxAppId;
    public static String douyinId;
    public static String isActivation;

    // 公告
    public static String[] announcements;
    /**
     * Indexed in step with announcements: showAnnouncementUI reads titles[i] for each
     * announcement, so it needs at least as many entries.
     */
    public static String[] titles;
    public static boolean hasShowAnnouncement;
    public static int showBeforeLogin;
    public static String kefuQQ;
    public static boolean isUnvsOn;

    // 当前用户
    public static boolean isLogined;
    public static boolean isFirstLogin;
    public static boolean isRegistOrGuest;
    public static boolean isHideFloatThisTime;
    public static boolean isNeedSaveData;
    public static String changeAccount;
    public static String changePassword;
    public static String currentAccount;
    public static String currentUserId;
    public static String currentPassword;
    public static String currentPhoneNumber;
    public static String currentIDCardName;
    public static String currentIDCardNumber;
    public static String currentToken;
    public static int isShowBindPhone;
    public static int isShowIDcard;
    public static int showCheckIdcard;

    /**
     * The third-party logins that the announcement switches on.
     */
    public enum ThirdLoginType {
        /**
         * Each constant carries its own mutable flag, which starts false; because enum constants
         * are singletons, setValue on wechat changes it for the whole process.
         */
        wechat, douyin;

        private boolean value;

        public boolean getValue() {
            return value;
        }

        public void setValue(boolean value) {
            this.value = value;
        }
    }
}
