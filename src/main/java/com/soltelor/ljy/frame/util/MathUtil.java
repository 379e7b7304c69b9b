/*
 * Static helpers for dp and view measurement, for sizing a ListView or GridView to show every
 * item, for exact decimal arithmetic on number strings through BigDecimal, and for regex checks on
 * number text. The arithmetic methods read null, empty or "null" as zero through
 * StringUtil.isEmpty and print results without exponent notation.
 */
package com.soltelor.ljy.frame.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * 尺寸换算、金额计算与数字校验
 */
public class MathUtil {

    /** 金额：整数部分不以0开头（0本身除外），最多两位小数 */
    private static final Pattern AMOUNT = Pattern.compile("^(0|[1-9]\\d*)(\\.\\d{1,2})?$");
    /** 输入中的金额：允许以小数点结尾，如"12." */
    private static final Pattern AMOUNT_INPUT = Pattern.compile("^(0|[1-9]\\d*)(\\.\\d{0,2})?$");
    /**
     * Accepts non-negative whole numbers of any length; leading zeros pass, e.g. "007", but "-1"
     * and "" do not.
     */
    private static final Pattern INTEGER = Pattern.compile("^\\d+$");
    private static final Pattern DECIMAL = Pattern.compile("^-?\\d+(\\.\\d+)?$");

    /**
     * dp转px（四舍五入）
     */
    public static int diptopx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 11dp at density 1.5 gives 16.5
        // + 0.5 = 17px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 测量View不受限制时的大小
     *
     * @return {宽, 高}
     */
    public static int[] getMeasureSize(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /**
     * 状态栏高度（px）
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name and returns 0 when that
        // resource does not exist.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 按所有子项的高度设置ListView的高度（用于ScrollView中的ListView）
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Items are measured at the list's inner width so that wrapping text gets its real height;
        // before layout that width is 0 and the spec becomes unspecified.
        int widthSpec = childWidthSpec(listView);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of items: three 40px items with 2px dividers give 120
        // + 4 = 124px, plus padding.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }

    /**
     * 按所有行的高度设置GridView的高度（用于ScrollView中的GridView）
     */
    public static void setListViewHeightBasedOnChildren(GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        // A column count of zero or less is treated as one column.
        int columns = Math.max(1, gridView.getNumColumns());
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Ceiling division: 7 items in 3 columns gives (7 + 2) / 3 = 3 rows.
        int rows = (adapter.getCount() + columns - 1) / columns;
        int totalHeight = 0;
        for (int row = 0; row < rows; row++) {
            int rowHeight = 0;
            for (int i = row * columns; i < Math.min(adapter.getCount(), (row + 1) * columns); i++) {
                View item = adapter.getView(i, null, gridView);
                item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // Each row is as tall as its tallest item.
                rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
            }
            totalHeight += rowHeight;
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight + gridView.getVerticalSpacing() * Math.max(0, rows - 1)
                + gridView.getPaddingTop() + gridView.getPaddingBottom();
        gridView.setLayoutParams(params);
    }

    private static int childWidthSpec(View parent) {
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        return width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * 加法 a+b（null或空按0计），结果去掉多余的0，如 "12.50"+"1" = "13.5"
     */
    public static String decimalAdd(String a, String b) {
        // stripTrailingZeros can produce exponent form, so toPlainString is needed: "50" + "50"
        // strips to 1E+2 but prints "100".
        return toDecimal(a).add(toDecimal(b)).stripTrailingZeros().toPlainString();
    }

    /**
     * 减法 a-b（null或空按0计）
     */
    public static String decimalSubtract(String a, String b) {
        return toDecimal(a).subtract(toDecimal(b)).stripTrailingZeros().toPlainString();
    }

    /**
     * 乘法 a*b（null或空按0计），如 "12.34"*"100" = "1234"
     */
    public static String decimalMultiply(String a, String b) {
        return toDecimal(a).multiply(toDecimal(b)).stripTrailingZeros().toPlainString();
    }

    /**
     * 除法 a/b，保留 scale 位小数（四舍五入），如 ("1234","100",2) = "12.34"
     */
    public static String decimalDivide(String a, String b, int scale) {
        // Rounds HALF_UP to the given scale and keeps trailing zeros, so ("2","3",2) gives "0.67"
        // and ("1","2",2) gives "0.50". A zero, null or empty divisor throws ArithmeticException.
        return toDecimal(a).divide(toDecimal(b), scale, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal toDecimal(String value) {
        // Surrounding spaces are trimmed; any other non-numeric text makes the BigDecimal
        // constructor throw NumberFormatException.
        return StringUtil.isEmpty(value) ? BigDecimal.ZERO : new BigDecimal(value.trim());
    }

    /**
     * 是否为合法金额（最多两位小数）
     *
     * @param isInputting 正在输入时为true：允许以小数点结尾，如"12."
     */
    public static boolean isPointsAmountNumber(String str, boolean isInputting) {
        // Null is never a valid amount. For example, "0.5" and "12.34" pass, "01" and "12.345"
        // fail, and "12." passes only while inputting.
        return str != null && (isInputting ? AMOUNT_INPUT : AMOUNT).matcher(str).matches();
    }

    /**
     * 是否为非负整数
     */
    public static boolean isInterNumber(String str) {
        return str != null && INTEGER.matcher(str).matches();
    }

    /**
     * 是否为普通的小数或整数，如 "12"、"12.5"、"-3.25"
     */
    public static boolean isDoubleNumber(String str) {
        return str != null && DECIMAL.matcher(str).matches();
    }

    /**
     * 是否为手机号码（1开头的11位数字）
     */
    public static boolean isMobileNumber(String mobile) {
        return MyUtils.isPhoneNm(mobile);
    }

    /**
     * 窗口坐标(x, y)是否落在view上
     *
     * @return 落在view上时返回相对view左上角的坐标{x, y}，否则返回{-1, -1}
     */
    public static float[] toViewRelativePoint(float x, float y, View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        float relativeX = x - location[0];
        float relativeY = y - location[1];
        // Edges count as inside. For a 50x50 view at (100, 200), point (120, 260) gives relative
        // (20, 60), and since 60 > 50 the result is {-1, -1}.
        if (relativeX < 0 || relativeY < 0 || relativeX > view.getWidth() || relativeY > view.getHeight()) {
            return new float[]{-1, -1};
        }
        return new float[]{relativeX, relativeY};
    }
}
