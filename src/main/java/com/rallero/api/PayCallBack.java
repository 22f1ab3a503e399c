/*
 * Payment result: success carries the order number, failure a code and message.
 */
package com.rallero.api;

public interface PayCallBack {

    void success(String orderNo);

    void failed(int code, String msg);
}
