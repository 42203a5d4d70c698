// Stand-in for CalendarView's DateBean: one day cell of the month calendar.
package com.othershe.calendarview.bean;

public class DateBean {

    private final int[] solar;

    public DateBean(int[] solar) {
        this.solar = solar;
    }

    /** {year, month (1-12), day}. */
    public int[] getSolar() {
        return solar;
    }

    /** Solar holiday name; the stand-in knows none. */
    public String getSolarHoliday() {
        return "";
    }

    /** Solar term name; the stand-in knows none. */
    public String getTerm() {
        return "";
    }
}
