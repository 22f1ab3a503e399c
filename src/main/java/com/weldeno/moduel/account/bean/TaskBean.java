/*
 * A mutable holder for one task of the task list and for the coupon it rewards, which is kept in
 * the nested CouponInfo. The title, the description and the coupon's values are Strings stored as
 * given, and only limitTime is a number. couponInfo stays null until it is set, so readers must
 * check it.
 */
package com.weldeno.moduel.account.bean;

/**
 * One task of the home page's task list; limitTime 0 means no deadline.
 */
public class TaskBean {
    private String title;
    private String describe;
    /**
     * This is an int, so a task whose limit was never set reads 0 and therefore also counts as
     * having no deadline.
     */
    private int limitTime;
    private CouponInfo couponInfo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }

    public CouponInfo getCouponInfo() {
        return couponInfo;
    }

    public void setCouponInfo(CouponInfo couponInfo) {
        this.couponInfo = couponInfo;
    }

    /**
     * The coupon a task rewards: type "1" gives coins, type "3" reduces the amount.
     */
    public static class CouponInfo {
        /**
         * The type is a String, so compare it with equals("1") or equals("3"); the coin and amount
         * values also stay text and must be parsed before any arithmetic.
         */
        private String type;
        private String orderCoin;
        private String giveCoin;
        private String reduceAmt;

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

        public String getReduceAmt() {
            return reduceAmt;
        }

        public void setReduceAmt(String reduceAmt) {
            this.reduceAmt = reduceAmt;
        }
    }
}
