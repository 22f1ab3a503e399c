/*
 * An immutable row of the point exchange record: all eight fields are final and are set only by
 * the constructor, so a row never changes once built.
 */
package com.weldeno.moduel.account.bean;

/**
 * One row of the point exchange record.
 */
public class PointOrderInfo {
    private final String platformOrderno;
    private final String goodsId;
    private final String goodsName;
    private final String receiveName;
    private final String mobile;
    private final String address;
    private final String exchangeTime;
    private final String point;

    /**
     * All eight parameters are Strings, so swapping two of them compiles without warning; pass
     * them in exactly this order, order number first and point last.
     */
    public PointOrderInfo(String platformOrderno, String goodsId, String goodsName, String receiveName,
                          String mobile, String address, String exchangeTime, String point) {
        this.platformOrderno = platformOrderno;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.receiveName = receiveName;
        this.mobile = mobile;
        this.address = address;
        this.exchangeTime = exchangeTime;
        this.point = point;
    }

    public String getPlatformOrderno() {
        return platformOrderno;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getExchangeTime() {
        return exchangeTime;
    }

    public String getPoint() {
        return point;
    }
}
