/*
 * Told once a logout has succeeded; it has no failure case.
 */
package com.rallero.api;

public interface LogoutCallBack {

    void LogoutSuccess();
}
