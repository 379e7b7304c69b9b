/*
 * Gathers stateless static helpers: input checks for email, landline, mobile, money amounts and
 * card numbers, conversions from cents to yuan strings, date and number formatting, screen and
 * density lookups, and the building of a JSON request header. The card check feeds all but the
 * last digit to the Luhn check-digit routine and compares the result with the last digit. getHead
 * reads stored login and app values through SPCache, signs a fresh nonce and timestamp through
 * SigntureApi, and serialises the lot with mapToJson. Most parsers that catch exceptions return
 * "0.00" or 0 on bad input.
 */
package com.soltelor.ljy.frame.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.net.SigntureApi;
import com.soltelor.ljy.frame.preference.AppKey;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyUtils {

    public static String NOT_LOGIN = "F5004";//需要登录，未登录
    public static String LOGIN_INVALID = "30002";//登录失效
    public static String UN_LOGIN = "P4006";//未登录

    public static String OPEN_LOGINACTIVITY = "com.soltelor.ljy.astmct.activity.LoginActivity";


    /**
     * 判断字符串是否有效
     */
    public static boolean isEmpty(String str){
        // The literal string "null" also counts as empty, as produced by concatenating a null
        // reference.
        return (TextUtils.isEmpty(str)||"null".equals(str));
    }
    /**
     * 验证email格式
     *
     * @param strEmail
     * @return
     */
    public static boolean isEmail(String strEmail) {
        boolean isValid = false;
        if (TextUtils.isEmpty(strEmail)|| TextUtils.isEmpty(strEmail)) {
            return isValid;
        }
        String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        isValid = matText(strPattern, strEmail);
        return isValid;
    }

    /**
     * The pattern is compiled on every call, and matches() succeeds only when the whole string
     * fits.
     */
    private static boolean matText(String regEx, String str) {
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * 验证座机格式
     *
     * @return
     */
    public static boolean isMoblieNm(String mobile) {
        // A null argument makes indexOf throw a NullPointerException.
        boolean isValid = false;
        // 座机格式的正确性
        int index = mobile.indexOf("-");
        // A dash is allowed only at index 3 or 4. lastStr includes the dash, so a length from 6 to
        // 9 means 5 to 8 characters after it. Example: "010-12345678" has the dash at 3, a tail of
        // length 9 and a total of 12, so it returns true.
        if (index == -1 || (index >= 3 && index <= 4)) {
            if (index != -1) {
                String lastStr = mobile.substring(index);
                if (!TextUtils.isEmpty(lastStr)) {
                    if (lastStr.length() < 6 || lastStr.length() > 9) {
                        return isValid;
                    }
                }

            }
            if (mobile.length() <= 13) {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * 验证手机格式
     */
    public static boolean isPhoneNm(String phNm) {
        boolean isValid = false;
        if (TextUtils.isEmpty(phNm)) {
            return isValid;
        } else {
            // 以1开头的11位数字
            Pattern p = Pattern.compile("1\\d{10}");
            Matcher m = p.matcher(phNm);
            isValid = m.matches();
            return isValid;
        }
    }


    public static boolean isMoney(String strMoney) {
        // The integer part is 0 or 1 to 10 digits with no leading zero, followed by an optional 1
        // or 2 decimals. "12.5" matches, while "012" and "1." do not.
        String strPattern = "^(([1-9]{1}\\d{0,9})|([0]{1}))(\\.(\\d){1,2})?$";
        Pattern pattern = Pattern.compile(strPattern);
        Matcher matcher = pattern.matcher(strMoney);
        return matcher.matches();
    }

    /**
     * 卡号验证
     */
    public static boolean checkBankCard(String cardId) {

        // Fewer than ten characters after trimming fails at once. A null argument throws.
        if (cardId.trim().length() < 10) {
            return false;
        }
        char bit = getBankCardCheckCode(cardId
                .substring(0, cardId.length() - 1));
        if (bit == 'N') {
            return false;
        }
        return cardId.charAt(cardId.length() - 1) == bit;
    }

    /* 从不含校验位的银行卡卡号采用 Luhm 校验算法获得校验位 */
    public static char getBankCardCheckCode(String nonCheckCodeCardId) {
        // Luhn: counting j from the rightmost payload digit, every even j is doubled, because the
        // check digit will sit to its right. For "7992739871" the sum is 67, so the result is '3'.
        if (nonCheckCodeCardId == null
                || nonCheckCodeCardId.trim().length() == 0
                || !nonCheckCodeCardId.matches("\\d+")) {
            // 如果传的不是数据返回N
            return 'N';
        }
        char[] chs = nonCheckCodeCardId.trim().toCharArray();
        int luhmSum = 0;
        for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
            int k = chs[i] - '0';
            if (j % 2 == 0) {
                k *= 2;
                // Adds the two digits of the doubled value, so 8 doubled to 16 counts as 7.
                k = k / 10 + k % 10;
            }
            luhmSum += k;
        }
        // A sum that is a multiple of 10 gives '0'; otherwise 10 minus the remainder, which is
        // always 1 to 9.
        return (luhmSum % 10 == 0) ? '0' : (char) ((10 - luhmSum % 10) + '0');
    }

    /**
     * @Title: formatFloatStr
     * @Description: 格式化精度
     * @param flt
     * @param count
     * @return:String
     */
    @SuppressLint("NewApi")
    public static String formatFloatStr(String flt, int count) {
        String fltShot = null;
        if (TextUtils.isEmpty(flt)) {
            if (count <= 0) {
                fltShot = "0";
            } else {
                StringBuffer b = new StringBuffer("0.");
                for (int i = 0; i < count; i++) {
                    b.append("0");
                }
                fltShot = b.toString();
            }
        } else {
            StringBuffer buffer = new StringBuffer("0.");
            for (int i = 0; i < count; i++) {
                buffer.append("0");
            }

            // The pattern is "0." followed by count zeros, with FLOOR rounding, so ("3.789", 2)
            // gives "3.78" and -1.234 gives "-1.24". Non-numeric input throws from parseDouble.
            DecimalFormat df = new DecimalFormat(buffer.toString());
            df.setRoundingMode(RoundingMode.FLOOR);
            fltShot = df.format(Double.parseDouble(flt));
        }
        return fltShot;
    }


    /**
     * 格式化时间
     */
    public static String formatDate(String t) {
        // t is epoch milliseconds as a decimal string, formatted in the device's default time
        // zone. Bad input throws from parseLong.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = new Date(Long.parseLong(t));
        return f.format(d);
    }

    /**
     * 格式化时间yyyy-MM-dd
     */
    public static String formatDateYMD(String t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date(Long.parseLong(t));
        return f.format(d);
    }

    /**
     * 格式化时间
     */
    public static String shortformatDate(String t) {
        // The pattern ends in a space, so the output ends with a space.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd ");
        Date d = new Date(Long.parseLong(t));
        return f.format(d);
    }

    /**
     * 显示器宽
     *
     * @return
     */
    public static int getScreenWidth(Context mContext) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = mContext.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 显示器高
     *
     * @return
     */
    public static int getScreenHight(Context mContext) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = mContext.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * dip转pix
     *
     * @param dpValue
     * @return
     */
    public static float dip2px(Context context, float dpValue) {

        final float scale = context.getResources().getDisplayMetrics().density;
        // The +0.5 is kept in the float result, so 10dp at density 2.0 returns 20.5, and a caller
        // that casts to int gets a rounded value.
        return dpValue * scale + 0.5f;
    }


    /**
     * 拨打电话

     * @return void

     * @param context
     * @param num
     */
    public static void call(Context context, String num){
        // ACTION_CALL places the call directly, so Android requires the CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+num));
        context.startActivity(intent);
    }

    /**
     * 金额加千分位
     * @param money
     * @return
     */
    public static String addCommaToMoney(String money){
        StringBuilder sBuilder = new StringBuilder(money);
        // The dot index is read from the unchanged original string, and commas are inserted right
        // to left so earlier positions stay valid. "1234567.89" gives inserts at 4 and then 1,
        // resulting in "1,234,567.89". Without a dot, indexOf is -1 and nothing is inserted.
        for (int i = 0;  money.indexOf(".")-(i+1)*3 > 0; i++) {
            sBuilder.insert(money.indexOf(".")-(i+1)*3, ",");
        }
        return sBuilder.toString();
    }

    /**
     * 检查设备是否有摄像头
     * @param context
     * @return
     */
    public static boolean checkCameraDevice(Context context){
        if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Treats the string as a whole number of cents, so "12345" gives "123.45". Unparsable input
     * gives "0.00".
     */
    public static String intToMoney(String money) {
        String moneyStr = "0.00";
        try {
            int branch = Integer.parseInt(money);
            if (branch == 0)
                return "0.00";

            double element = (double) branch / 100;
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            moneyStr = decimalFormat.format(element);
        } catch (Exception e) {
            return moneyStr;
        }
        return moneyStr;
    }

    /**
     * Drops trailing zero decimals: 1200 gives "12", 1250 gives "12.5" and 1234 gives "12.34".
     */
    public static String intToMoneyInt(String money) {
        String moneyStr = "0.00";
        try {
            int branch = Integer.parseInt(money);
            if (branch == 0)
                return "0.00";


            double element = (double) branch / 100;
            if (branch % 100 == 0) {
                moneyStr = branch / 100 + "";
            } else if (branch % 10 == 0) {
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                double moneyInt = (double) branch / 100;
                moneyStr = decimalFormat.format(moneyInt);
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                moneyStr = decimalFormat.format(element);
            }

        } catch (Exception e) {
            return moneyStr;
        }
        return moneyStr;
    }

    //分为金额转化为元
    public static String intToMoney(int money) {
        String moneyStr = "0.00";

        if (money == 0)
            moneyStr = "0.00";
        else {
            double element = (double) money / 100;
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            moneyStr = decimalFormat.format(element);
        }
        return moneyStr;
    }


    /**
     * Returns the last match in content, or null if there is none.
     */
    public static String getNumbers(String content) {
        String phoneNumber = null;
        String regexStr = "1[34578][0-9]{9}";
        Pattern pattern = Pattern.compile(regexStr);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            String number = matcher.group();
            phoneNumber = number;
        }
        return phoneNumber;
    }


    /**
     * Pads to at least two digits, so 5 gives "05" while 123 stays "123".
     */
    public static String intToTwo(int i) {
        String moneyStr = "00";
        if (i == 0) {
            moneyStr = "00";
        } else {

            DecimalFormat decimalFormat = new DecimalFormat("00");
            moneyStr = decimalFormat.format(i);
        }
        return moneyStr;
    }


    /**
     * With bl true the value is taken as yuan already; otherwise it is divided by 100 as cents.
     */
    public static String intToMoney(String money, boolean bl) {

        String moneyStr = "0.00";
        try {
            double element = 0;
            double branch = Double.parseDouble(money);
            if (branch == 0)
                return "0.00";

            if (!bl) {
                element = branch / 100;
            } else {
                element = branch;
            }
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            moneyStr = decimalFormat.format(element);
        } catch (Exception e) {
            return moneyStr;
        }
        return moneyStr;
    }

    /**
     * Failure returns 0, which looks the same as parsing "0".
     */
    public static int StringToInt(String str) {
        int temp = 0;
        try {
            temp = Integer.parseInt(str);
        } catch (Exception e) {

        }
        return temp;
    }

    public static double StringToDouble(String str) {
        double temp = 0;
        try {
            temp = Double.parseDouble(str);
        } catch (Exception e) {

        }
        return temp;
    }

    //获取头部信息
    public static String getHead(Context mContext) {
        // The nonce and timestamp are made once here, and the same pair goes into the signature
        // and the headers, so they match within one call. Each call makes a new pair. One client
        // id is stored under several header names. Only the access token is replaced by "" when
        // missing, so other missing stored values are written by mapToJson as the text "null".
        Map<String, String> headMap = new HashMap<>();
        //clientId
        String clientId = Installation.id(mContext);
        headMap.put("API-Client-ID", clientId);
        headMap.put("clientId", clientId);
        headMap.put("GID", clientId);
        headMap.put("SID", clientId);
        //user open id
        String openId = SPCache.manager(mContext).get(AppKey.LoginInfoKey.USER_OPEN_ID);
        headMap.put("API-User-OpenID", openId);
        headMap.put("userOpenId", openId);
        String appId = SPCache.manager(mContext).get(AppKey.AppCfgKey.APP_ID);
        headMap.put("API-APP-ID", appId);
        headMap.put("appId", appId);
        String appVersion = SPCache.manager(mContext).get(AppKey.AppCfgKey.APP_VERSION);
        headMap.put("clientVersion", appVersion);
        headMap.put("appVersion", appVersion);
        String osVersion = SPCache.manager(mContext).get(AppKey.AppCfgKey.OS_VERSION);
        headMap.put("clientOSVersion", osVersion);
        headMap.put("termId", clientId);
        headMap.put("termTyp", "android");
        String nonce = SigntureApi.getRandomNumber();
        String timestamp = String.valueOf(System.currentTimeMillis());
        //sign
        headMap.put("API-Request-Timestamp", timestamp);
        headMap.put("API-Request-Signature", SigntureApi.getSHA(mContext, nonce, timestamp));
        headMap.put("API-Request-Nonce", nonce);
        String sessionToken = SPCache.manager(mContext).get(AppKey.LoginInfoKey.SESSION_TOKEN);
        headMap.put("API-Session-Token", sessionToken);

        String ACCESS_Token = SPCache.manager(mContext).get(AppKey.LoginInfoKey.ACCESS_TOKEN);
        String accessToken = ACCESS_Token != null ? ACCESS_Token : "";
        headMap.put("API-Access-Token", accessToken);
        String access_Token = SPCache.manager(mContext).get(AppKey.LoginInfoKey.TOKEN);
        headMap.put("Access-Token", access_Token);

        return MyUtils.mapToJson(headMap);
    }



    /**
     * Each value is placed between quotes as is, and a null value becomes "null". Key order
     * follows the map's iteration order.
     */
    public static String mapToJson(Map<String, String> map) {
        Set<String> keys = map.keySet();
        StringBuffer jsonBuffer = new StringBuffer();
        jsonBuffer.append("{");
        for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
            String key = (String) it.next();
            String value = (String) map.get(key);
            jsonBuffer.append("\"" + key + "\":" + "\"" + value + "\"");
            if ((it.hasNext())) {
                jsonBuffer.append(",");
            }
        }

        jsonBuffer.append("}");
        return jsonBuffer.toString();
    }


    /**
     * A null or non-numeric string throws NumberFormatException inside parseLong, which gives
     * false.
     */
    public static boolean isLongValid(String longtime) {
        boolean isValid = false;
        try {
            Long.parseLong(longtime);
            isValid = true;
        } catch (NumberFormatException e) {
            isValid = false;
        }
        return isValid;

    }

}
