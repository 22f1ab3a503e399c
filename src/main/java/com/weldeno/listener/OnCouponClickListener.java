package com.weldeno.listener;

/**
 * Button of a coupon row: use an owned coupon, or receive the coupon with the given id.
 */
public interface OnCouponClickListener {

    void UseCoupon();

    void Receive(String couponId);
}
