package com.m2.m2frame.changeavatar;

/** Told the cropped picture as base64, or that it failed. */
public interface PhotoCallBack {
    void doSuccess(String base64);

    void doError();
}
