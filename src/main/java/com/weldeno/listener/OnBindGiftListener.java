package com.weldeno.listener;

/**
 * Result of claiming the binding reward.
 */
public interface OnBindGiftListener {

    void GiftReceiveSuccess();

    void GiftReceiveFailed(int code, String msg);
}
