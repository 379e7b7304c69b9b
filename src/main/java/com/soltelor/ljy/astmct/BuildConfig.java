package com.soltelor.ljy.astmct;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.soltelor.ljy.astmct";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "flavors_release";
  public static final int VERSION_CODE = 2540;
  public static final String VERSION_NAME = "2.1.0";
  public static final String url = "http://i.service.example/";
  public static final String urlMAPI = "http://mapi-api.service.example/api/";
  public static final String urlNewBAPI = "http://api.service.example/bapi/";
  public static final String urlNewAAPI = "http://ast.service.example/";
  public static final String urlNewMAPI = "http://api.service.example/mapi/";
  public static final String appId = "YOUR_APP_ID";
  public static final String appSecret = "YOUR_APP_SECRET";
  public static final String jpushDebug = "release";
  public static final String urlOpenShop = "http://merchant.service.example/merhtml/app/#/";
  public static final String urlPatch = "http://api.service.example/";
}
