/*
 * Holds the one row that CoreDBHelper reads: the stored day string, the online-time counter and
 * the on/off flag.
 */
package com.weldeno.bean;

public class CoreBean {

    private String nowTimeString;

    private int onlineTime;

    private boolean isOpen;

    public int getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(int onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getNowTimeString() {
        return nowTimeString;
    }

    public void setNowTimeString(String nowTimeString) {
        this.nowTimeString = nowTimeString;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }
}
