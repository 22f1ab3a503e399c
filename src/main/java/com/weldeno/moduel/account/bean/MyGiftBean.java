/*
 * A mutable holder for one gift the user has already claimed, set field by field and read back
 * unchanged. It carries no claim status or remaining count, only the gift's text, its period and
 * its code, all as Strings.
 */
package com.weldeno.moduel.account.bean;

/**
 * One claimed gift (gift/myGiftsInfo) with its gift code.
 */
public class MyGiftBean {
    private String giftId;
    private String giftName;
    private String startTime;
    private String endTime;
    private String giftDescription;
    /**
     * The code shown to the user for this gift; it stays null until setGiftCode is called.
     */
    private String giftCode;

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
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

    public String getGiftDescription() {
        return giftDescription;
    }

    public void setGiftDescription(String giftDescription) {
        this.giftDescription = giftDescription;
    }

    public String getGiftCode() {
        return giftCode;
    }

    public void setGiftCode(String giftCode) {
        this.giftCode = giftCode;
    }
}
