package com.weldeno.moduel.login;

/**
 * Whether the view that waits for a request is still attached, so its answer may still be shown.
 */
public interface IViewOnAttach {

    boolean isAttached();
}
