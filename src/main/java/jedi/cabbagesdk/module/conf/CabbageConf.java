/*
 * Holds the aggregator server's endpoint addresses as strings.
 */
package jedi.cabbagesdk.module.conf;

/**
 * The aggregator server's addresses, all built from BASE_URL.
 */
public class CabbageConf {

    /**
     * The addresses below are concatenated once when the class initialises, so assigning BASE_URL
     * afterwards does not change them.
     */
    public static String BASE_URL = "http://127.0.0.1:18090/cabbage/";

    public static final String CABBAGE_CREATE_ORDER = BASE_URL + "create_order";
    public static final String CABBAGE_CLIENT_CALLBACK = BASE_URL + "client_callback";
    public static final String CABBAGE_ROLE_REPORT = BASE_URL + "role_report";
    public static final String CABBAGE_PRIVACY = BASE_URL + "privacy";
    public static final String CABBAGE_CUSTOMER_SERVICE = BASE_URL + "customer_service";
}
