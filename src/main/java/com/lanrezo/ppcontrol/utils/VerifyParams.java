/*
 * Input checks for blank text and for 11-digit mobile numbers starting with 13 to 19.
 */
package com.lanrezo.ppcontrol.utils;

import java.util.regex.Pattern;

public class VerifyParams {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmpty(String value) {
        // Whitespace-only text such as "  " counts as empty.
        return value == null || value.trim().length() == 0;
    }

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isPhone(String value) {
        return value != null && PHONE.matcher(value).matches();
    }
}
