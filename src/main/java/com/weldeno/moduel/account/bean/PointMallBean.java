package com.weldeno.moduel.account.bean;

/**
 * One goods of the point mall (point/goodsList). goodsType is is_virtual (1 virtual, 0 real),
 * goodsSurplus the number exchanged by everyone out of goodsTotal. The four limit numbers of a
 * goods row are, in the order the list sends them: how many this user has exchanged (limit), how
 * many one user may exchange (user_limit), how many this user has exchanged today (single_limit)
 * and how many one user may exchange a day (daily_limit).
 */
public class PointMallBean {
    private String goodsId;
    private String goodsImgUrl;
    private String goodsName;
    private String goodsIntroduce;
    private int goodsPoint;
    private int goodsType;
    private int goodsSurplus;
    private int goodsTotal;
    private int userExchange;
    private int userLimit;
    private int userDailyExchange;
    private int userDailyLimit;
    private int payType;
    private String amount;

    public PointMallBean(String goodsId, String goodsImgUrl, String goodsName, String goodsIntroduce, int goodsPoint,
                         int goodsType, int goodsSurplus, int goodsTotal, int limit, int userLimit, int singleLimit,
                         int dailyLimit, int payType, String amount) {
        this.goodsId = goodsId;
        this.goodsImgUrl = goodsImgUrl;
        this.goodsName = goodsName;
        this.goodsIntroduce = goodsIntroduce;
        this.goodsPoint = goodsPoint;
        this.goodsType = goodsType;
        this.goodsSurplus = goodsSurplus;
        this.goodsTotal = goodsTotal;
        this.userExchange = limit;
        this.userLimit = userLimit;
        this.userDailyExchange = singleLimit;
        this.userDailyLimit = dailyLimit;
        this.payType = payType;
        this.amount = amount;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsImgUrl() {
        return goodsImgUrl;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsIntroduce() {
        return goodsIntroduce;
    }

    public int getGoodsPoint() {
        return goodsPoint;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public int getGoodsSurplus() {
        return goodsSurplus;
    }

    public int getGoodsTotal() {
        return goodsTotal;
    }

    public int getUserExchange() {
        return userExchange;
    }

    public int getUserLimit() {
        return userLimit;
    }

    public int getUserDailyExchange() {
        return userDailyExchange;
    }

    public int getUserDailyLimit() {
        return userDailyLimit;
    }

    public int getPayType() {
        return payType;
    }

    public String getAmount() {
        return amount;
    }
}
