/*
 * Rounds a decimal string to a fixed number of places, half up, without scientific notation:
 * "2.345" with 2 digits gives "2.35".
 */
package com.ss.android.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtils {

    /**
     * "6.0" with 2 digits gives "6.00".
     */
    public static String formatDecimal(String number, int digits) {
        return new BigDecimal(number).setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }
}
