/*
 * Holds the string keys under which login details, app settings and URLs are stored and looked up,
 * grouped into nested classes by topic. MyUtils.getHead reads several of them through SPCache when
 * it builds request headers. The string values, not the field names, are what get matched, so
 * changing a value loses access to anything already stored under the old string.
 */
package com.soltelor.ljy.frame.preference;

public class AppKey {

    /**
     * Keys for per-user login data. MyUtils.getHead reads USER_OPEN_ID, SESSION_TOKEN,
     * ACCESS_TOKEN and TOKEN from here.
     */
    public static class LoginInfoKey {
        public static final String ACCESS_TOKEN = "ACCESS_TOKEN";
        public static final String PHONE = "phone";
        public static final String APP_ACCESS_TOKEN = "appAccessToken";
        public static final String TOKEN = "TOKEN";

        public static final String USER_ID = "userId";
        public static final String SESSION_TOKEN = "SESSION_TOKEN";
        public static final String USER_TOKEN = "USER_TOKEN";
        public static final String USER_OPEN_ID = "USER_OPEN_ID";
    }

    /**
     * Keys for app and device settings. APP_ID, APP_VERSION and OS_VERSION end up in request
     * headers.
     */
    public static class AppCfgKey {
        public static final String SID = "SID";
        public static final String GID = "GID";
        public static final String APP_ID = "APP_ID";
        public static final String APP_SECRET = "APP_SECRET";
        public static final String OS_VERSION = "OS_VERSION";
        public static final String APP_VERSION = "APP_VERSION";
        public static final String APP_CODE_VERSION = "appCodeVersion";
        public static final String BUILD_TYPE = "BUILD_TYPE";
        public static final String REGISTER_STATUS = "register_status";
        public static final String ACCESS_TOKEN_URL = "ACCESS_TOKEN_URL";
        public static final String SESSION_TOKEN_URL = "SESSION_TOKEN_URL";
        public static final String AREA_ID = "AreaId";

    }

    public static class UrlKey {
        public static final String URL_MAPI = "URL_MAPI";//接口的url
        public static final String URL_NEW_MAPI = "urlNewMAPI";
        public static final String SEND_LAST_OPEN_DOOR_TIME = "SEND_LAST_OPEN_DOOR_TIME";
    }
}
