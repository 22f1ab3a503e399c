/*
 * Something that can be stopped through its single cancel method.
 */
package com.weldeno.http;

public interface ICancelable {

    void cancel();
}
