/*
 * Formats floats with a fixed number of decimals and parses integers without throwing. format goes
 * through a BigDecimal built from the float's printed string, so rounding follows the digits a
 * reader sees.
 */
package com.syvivel.qmy.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * 数字格式化与解析
 */
public class NumberFormatter {

    /**
     * 保留digits位小数（四舍五入，位数不足补0），grouping为true时整数部分每三位加逗号，
     * 如 format(1234.5f, 2, false) = "1234.50"，format(1234.5f, 2, true) = "1,234.50"
     */
    public static String format(float value, int digits, boolean grouping) {
        // Locale.US fixes '.' as the decimal point and ',' as the grouping mark, whatever the
        // device locale.
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        nf.setMinimumFractionDigits(digits);
        nf.setMaximumFractionDigits(digits);
        nf.setGroupingUsed(grouping);
        nf.setRoundingMode(RoundingMode.HALF_UP);
        // 按float打印出的十进制值取舍，2.675f得到"2.68"而不是"2.67"
        return nf.format(new BigDecimal(String.valueOf(value)));
    }

    /**
     * 只保留短信验证码中的数字，如 "：12345" 得到 "12345"
     */
    public static String formatCode(String smsCode) {
        // Only ASCII 0-9 survive, so "code 12-34" gives "1234" and full-width digits are removed
        // too.
        return smsCode.replaceAll("[^0-9]", "");
    }

    /**
     * 不是整数（含null、""）时返回0
     */
    public static int parseInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            // Surrounding spaces are trimmed first, so " 42 " gives 42. A value beyond int range
            // such as "3000000000" fails to parse and gives 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 不是整数（含null、""）时返回0
     */
    public static long parseLong(String value) {
        if (value == null) {
            return 0L;
        }
        try {
            // Same rules as parseInt with long's range; a decimal such as "1.5" still gives 0.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
