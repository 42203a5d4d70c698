/*
 * Splits a raw payment result string into its status, result and memo values through getValue; a
 * null or empty input leaves all three null.
 */
package com.lanrezo.ppcontrol.entity;

import android.text.TextUtils;

/**
 * 支付宝支付结果，格式如：resultStatus={9000};result={...};memo={...}
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
        memo = getValue(rawResult, "memo");
    }

    /**
     * 取 key={value} 中的 value，value 到下一个 "};" 或最后一个 "}" 为止
     */
    private String getValue(String rawResult, String key) {
        // Trace for "resultStatus={a};memo={b}": for resultStatus the value runs to the first "};"
        // and is "a"; for memo no "};" follows, so it runs to the last "}" and is "b".
        String prefix = key + "={";
        int start = rawResult.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        start += prefix.length();
        int end = rawResult.indexOf("};", start);
        // Without a following "};" the value is taken as the last value in the string.
        if (end < 0) {
            end = rawResult.lastIndexOf("}");
        }
        // When no "}" follows the value, lastIndexOf returns -1 or an earlier brace, both below
        // start, so a cut-off value gives null instead of a bad substring.
        if (end < start) {
            return null;
        }
        return rawResult.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
