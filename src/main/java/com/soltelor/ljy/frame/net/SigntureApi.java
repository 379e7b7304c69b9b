/*
 * Produces request signing values: a four-digit random string, and a SHA-1 hex digest over stored
 * app credentials, the installation id, a timestamp and that random value.
 */
package com.soltelor.ljy.frame.net;

import android.content.Context;

import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.util.Installation;
import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * SigntureApi
 */
public class SigntureApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 将appId、clientId、appSecret、时间戳和随机数排序拼接后计算SHA1签名
     */

    public static String getSHA( Context context, String randomNumber,String timestamp) {

        List<String> list = new ArrayList<>();
        String appId = SPCache.manager(context).get("APP_ID");
        String clentId = Installation.id(context);
        String appSecret = SPCache.manager(context).get("APP_SECRET");
        list.add(appId);
        list.add(clentId);
        list.add(appSecret);
        list.add(timestamp);
        list.add(randomNumber);

        // Sorting makes the digest independent of insertion order; every value must be non-null,
        // since sorting a null throws NullPointerException.
        Collections.sort(list);

        return Hashing.sha1().hashString(StringUtils.join(list, ""), Charsets.UTF_8).toString();

    }
    public static String getRandomNumber(){
        int betweenVal=9999-1000+1 ;
        // nextInt(9000) gives 0 to 8999, so the result runs from 1000 to 9999 and always has four
        // digits.
        int random=1000+RANDOM.nextInt(betweenVal);
        String result =""+random;//得到1000-9999的随机值
        return result;
    }

}
