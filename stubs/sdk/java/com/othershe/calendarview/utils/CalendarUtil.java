// Stand-in for CalendarView's CalendarUtil: parses "yyyy.MM.dd" (or "yyyy.M") text into numbers.
package com.othershe.calendarview.utils;

public class CalendarUtil {

    /** "2018.03.05" -> {2018, 3, 5}; "2018.3" -> {2018, 3}. */
    public static int[] strToArray(String str) {
        String[] parts = str.split("\\.");
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = Integer.parseInt(parts[i].trim());
        }
        return result;
    }
}
