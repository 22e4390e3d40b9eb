package unnamed;

/**
 * Addresses of the servers the order/VIP part talks to: the op-code API and the H5 pages.
 * <p>
 * The op-code API base address is one setting, read only here ({@link #getApiUrl()}): the system
 * property {@value #API_URL_PROPERTY}, else {@link #DEFAULT_API_URL}. A request for op code N is
 * posted to {@code getApiUrl() + "/" + N}.
 */
public class ServerUrls {

    /** System property that overrides the op-code API base address. */
    public static final String API_URL_PROPERTY = "recinbox.api.url";

    /**
     * System property with the public key (Base64 X.509) of the op-code API server the base
     * address points at, for encryptWay 2; without it the key the request names is used.
     */
    public static final String API_PUBLIC_KEY_PROPERTY = "recinbox.api.publickey";

    /** Default op-code API base address. */
    public static final String DEFAULT_API_URL = "https://api.recorder.example/recinbox/v1";

    /** Base address of the H5 order pages. */
    private static final String H5_BASE_URL = "https://h5.recorder.example/lyb";

    /**
     * "1" when the H5 page draws its own header and the native title bar is hidden, else "0"
     * (set by IflytekLybClient.setHeaderState and the screens that host the pages).
     */
    public static String apiVersion = "0";

    /** Answer of the page's isShowHeader() query. */
    public static String showHeader = "0";

    /**
     * Base address of the op-code API, without a trailing "/".
     */
    public static String getApiUrl() {
        String url = System.getProperty(API_URL_PROPERTY);
        if (url == null || url.trim().length() == 0) {
            url = DEFAULT_API_URL;
        }
        url = url.trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * RSA public key of the op-code API server: the system property
     * {@value #API_PUBLIC_KEY_PROPERTY}, else the given key.
     */
    public static String getApiPublicKey(String defaultKey) {
        String key = System.getProperty(API_PUBLIC_KEY_PROPERTY);
        return key == null || key.trim().length() == 0 ? defaultKey : key.trim();
    }

    /**
     * Address the request for one op code is posted to.
     */
    public static String getOperationUrl(int operationCode) {
        return getOperationUrl(String.valueOf(operationCode));
    }

    /**
     * Address of a named operation (a path below the API base address).
     */
    public static String getOperationUrl(String operation) {
        return getApiUrl() + "/" + operation;
    }

    /** Login / home page of the order site (default of KEY_ORDER_LOGIN_URL). */
    public static String getHomeUrl() {
        return H5_BASE_URL + "/index.html";
    }

    /** Order page (default of KEY_ORDER_INFO_URL); callers append "?type=..#submit<id>" etc. */
    public static String getMainPageUrl() {
        return H5_BASE_URL + "/order.html";
    }

    /** Order list page (default of KEY_ORDER_LIST_URL). */
    public static String getListUrl() {
        return H5_BASE_URL + "/list.html";
    }

    /** Transcription (translate) page. */
    public static String getTranslateUrl() {
        return H5_BASE_URL + "/translate.html";
    }

    /** User centre page. */
    public static String getUserCenterUrl() {
        return H5_BASE_URL + "/usercenter.html";
    }

    /** Member (VIP) purchase page; callers append "?topSpace=". */
    public static String getVipUrl() {
        return H5_BASE_URL + "/vip.html";
    }

    /** Invoice page; callers append "?topSpace=". */
    public static String getInvoiceUrl() {
        return H5_BASE_URL + "/invoice.html";
    }
}
