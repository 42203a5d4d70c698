package com.lanrezo.ppcontrol.entity;

/**
 * A device's alarm setting. startTime and endTime are epoch milliseconds kept as text, and week
 * lists the chosen days as digits 1 (Monday) to 7 (Sunday), e.g. "1,3,5".
 */
public class AlarmSetting {
    private boolean openWarn;
    private String startTime;
    private String endTime;
    private String week;

    public boolean getOpenWarn() {
        return openWarn;
    }

    public void setOpenWarn(boolean openWarn) {
        this.openWarn = openWarn;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
