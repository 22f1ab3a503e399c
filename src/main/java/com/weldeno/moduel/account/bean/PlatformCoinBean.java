/*
 * A mutable holder for one coin record row: when, how many coins and through which channel, all
 * kept as the Strings they were set to.
 */
package com.weldeno.moduel.account.bean;

/**
 * One row of the platform coin record.
 */
public class PlatformCoinBean {
    private String time;
    private String coinNumber;
    private String channel;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCoinNumber() {
        return coinNumber;
    }

    public void setCoinNumber(String coinNumber) {
        this.coinNumber = coinNumber;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
