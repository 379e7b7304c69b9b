package com.soltelor.ljy.astmct.request;

public class HttpRspCd {

    public static final String SUCCESS = "00000";

    public static final String NOTLOGIN = "F5004";

    public static final String NOTCOMSTATE = "F5116";

}
