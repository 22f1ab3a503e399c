/*
 * Plain data holder for one coupon: identifiers, a type, coin amounts, a usage count, a time limit
 * and a remaining count, each exposed through a getter and setter pair that stores and returns the
 * value as given, with no checks or conversion.
 */
package com.weldeno.moduel.account.bean;

public class CouponBean {
    /**
     * Backing field for getTitle and setTitle; the setter can assign it without a this prefix
     * because the parameter name title differs from it in case.
     */
    private String Title;
    private String couponId;
    private String type;
    /**
     * The coin amounts and the usage count are kept as text, so any caller doing arithmetic on
     * them must parse them first.
     */
    private String orderCoin;
    private String giveCoin;
    private String reduceCoin;
    private String usageNum;

    /**
     * This is the only numeric field, so an unset bean reports 0 here while every String field
     * reports null until set.
     */
    private int remainTimes;

    private String limitTime;
    private String userCouponId;

    public int getRemainTimes() {
        return remainTimes;
    }

    public void setRemainTimes(int remainTimes) {
        this.remainTimes = remainTimes;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrderCoin() {
        return orderCoin;
    }

    public void setOrderCoin(String orderCoin) {
        this.orderCoin = orderCoin;
    }

    public String getGiveCoin() {
        return giveCoin;
    }

    public void setGiveCoin(String giveCoin) {
        this.giveCoin = giveCoin;
    }

    public String getReduceCoin() {
        return reduceCoin;
    }

    public void setReduceCoin(String reduceCoin) {
        this.reduceCoin = reduceCoin;
    }

    public String getUsageNum() {
        return usageNum;
    }

    public void setUsageNum(String usageNum) {
        this.usageNum = usageNum;
    }

    public String getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(String limitTime) {
        this.limitTime = limitTime;
    }

    public String getUserCouponId() {
        return userCouponId;
    }

    public void setUserCouponId(String userCouponId) {
        this.userCouponId = userCouponId;
    }
}
