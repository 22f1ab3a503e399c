package com.weldeno.http;

/**
 * Result of a synchronous request (HttpClient.postSyncJson).
 */
public class RequestSyncResult<T> {
    public int code;
    public String msg;
    public T data;

    public boolean isSuccess() {
        return code == 200;
    }
}
