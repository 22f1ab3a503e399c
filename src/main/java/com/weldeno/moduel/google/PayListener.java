package com.weldeno.moduel.google;

/**
 * Outcome of a Google Play purchase: the SDK order number on success, or a code and message.
 */
public interface PayListener {
    void paySuccess(String orderNo);

    void payFail(int code, String msg);
}
