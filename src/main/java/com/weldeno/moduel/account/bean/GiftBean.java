/*
 * A mutable holder for one gift of the gift centre, filled through its setters and read through
 * its getters. Every field is kept as the raw String it was given, with no parsing or checks, so
 * dates, counts and status stay text and callers must convert or compare them themselves.
 */
package com.weldeno.moduel.account.bean;

/**
 * One gift of the gift centre (gift/allGiftsInfo). surplusQuantity is the percentage left;
 * giftStatus "0" claimable, "1" claimed by this user.
 */
public class GiftBean {
    private String giftId;
    private String giftName;
    private String startTime;
    private String endTime;
    private String giftDescription;
    private String getCondition;
    /**
     * Being a String, this must be parsed before any arithmetic; a value that was never set stays
     * null rather than 0.
     */
    private String surplusQuantity;
    /**
     * Compare by string equality, for example "1".equals(getGiftStatus()), since == on Strings
     * compares references.
     */
    private String giftStatus;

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

    public String getGetCondition() {
        return getCondition;
    }

    public void setGetCondition(String getCondition) {
        this.getCondition = getCondition;
    }

    public String getSurplusQuantity() {
        return surplusQuantity;
    }

    public void setSurplusQuantity(String surplusQuantity) {
        this.surplusQuantity = surplusQuantity;
    }

    public String getGiftStatus() {
        return giftStatus;
    }

    public void setGiftStatus(String giftStatus) {
        this.giftStatus = giftStatus;
    }
}
