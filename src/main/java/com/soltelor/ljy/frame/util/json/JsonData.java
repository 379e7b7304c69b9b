/*
 * Contract for objects that fill their own fields from a JSONObject in parser.
 */
package com.soltelor.ljy.frame.util.json;

import org.json.JSONObject;

public interface JsonData {
    void parser(JSONObject json);
}
