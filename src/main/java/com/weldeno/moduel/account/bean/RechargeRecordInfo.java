/*
 * A mutable holder for one recharge order: its number, money, status and time, each kept as the
 * String it was set to, without parsing.
 */
package com.weldeno.moduel.account.bean;

/**
 * One row of the recharge record; orderStatus "2" means paid.
 */
public class RechargeRecordInfo {
    private String orderNumber;
    private String orderMoney;
    /**
     * Test for paid with "2".equals(orderStatus); any other value, or null, fails that test.
     */
    private String orderStatus;
    private String rechargeTime;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getRechargeTime() {
        return rechargeTime;
    }

    public void setRechargeTime(String rechargeTime) {
        this.rechargeTime = rechargeTime;
    }
}
