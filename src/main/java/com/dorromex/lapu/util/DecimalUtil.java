/*
 * Adds or multiplies decimal strings exactly with BigDecimal and returns plain text without an
 * exponent.
 */
package com.dorromex.lapu.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 功能：金额的精确加法和乘法。
 */
public class DecimalUtil {

    public static String add(String v1, String v2) {
        return new BigDecimal(v1).add(new BigDecimal(v2)).toPlainString();
    }

    /** 相乘后四舍五入保留 scale 位小数 */
    public static String multiplyWithScale(String v1, String v2, int scale) {
        // HALF_UP rounds a tie away from zero: "0.125" times "1" at scale 2 gives "0.13".
        // Non-numeric input throws NumberFormatException.
        return new BigDecimal(v1).multiply(new BigDecimal(v2)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }
}
