/*
 * Holds the response code that marks a successful server reply.
 */
package com.soltelor.ljy.chat.common;

public class HttpRspCd {

    public static final String SUCCESS = "00000";

}
