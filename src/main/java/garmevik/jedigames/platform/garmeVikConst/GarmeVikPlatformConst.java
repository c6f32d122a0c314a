/*
 * Holds the platform server's endpoint URLs as string constants, each made by appending a path to
 * BASE_URL.
 */
package garmevik.jedigames.platform.garmeVikConst;

/**
 * The platform server's addresses, all built from BASE_URL.
 */
public class GarmeVikPlatformConst {

    /**
     * BASE_URL is not final, but the URL constants below are computed once when the class is
     * initialized. Assigning a new BASE_URL after that does not change them.
     */
    public static String BASE_URL = "http://127.0.0.1:18090/garmevik/";

    public static final String URL_FIRST_UP = BASE_URL + "first_up";
    public static final String URL_ANNOUNCEMENT = BASE_URL + "announcement";
    public static final String URL_SEND_CODE = BASE_URL + "send_code";
    public static final String URL_CODE_LOGIN = BASE_URL + "code_login";
    public static final String URL_QUICK_LOGIN = BASE_URL + "quick_login";
    public static final String URL_TOKEN_LOGIN = BASE_URL + "token_login";
    public static final String URL_WX_LOGIN = BASE_URL + "wx_login";
    public static final String URL_DOUYIN_LOGIN = BASE_URL + "douyin_login";
    public static final String URL_BIND_PHONE = BASE_URL + "bind_phone";
    public static final String URL_REAL_NAME = BASE_URL + "real_name";
    public static final String URL_CHECK_USER = BASE_URL + "check_user";
    public static final String URL_ROLE_INFO = BASE_URL + "role_info";
    public static final String URL_LOGIN_REPORT = BASE_URL + "login_report";
    public static final String URL_CREATE_ORDER = BASE_URL + "create_order";
    public static final String URL_ORDER_QUERY = BASE_URL + "order_query";
    /**
     * Built like the URL_ constants despite its different prefix;
     * GarmeVikHttpParams.cabbageQuestionnaire builds its parameters.
     */
    public static final String CABBAGE_QUESTIONNAIRE = BASE_URL + "questionnaire";
    public static final String URL_POLICY = BASE_URL + "policy";
    public static final String URL_AGREEMENT = BASE_URL + "agreement";
}
