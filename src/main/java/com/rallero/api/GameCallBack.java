/*
 * Reports an outcome: success, or failure carrying a message string.
 */
package com.rallero.api;

public interface GameCallBack {

    void success();

    void failed(String msg);
}
