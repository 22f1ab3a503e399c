package com.weldeno.http;

/**
 * Answer of a request: success with the envelope's data, or failed with the server's (or a
 * client-side) code and message.
 */
public interface IRequestListener<T> {

    void success(T result);

    void failed(int code, String msg);
}
