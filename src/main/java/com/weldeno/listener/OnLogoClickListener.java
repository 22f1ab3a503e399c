package com.weldeno.listener;

/**
 * A tap on the float window's logo.
 */
public interface OnLogoClickListener {

    void FlotLogoClick();
}
