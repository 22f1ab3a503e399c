/*
 * Lazily creates one anonymous subclass whose init, showVideo and lifecycle hooks are all empty;
 * subclasses may override them.
 */
package com.m2.m2frame;

public abstract class AdUtilProto {
    private static AdUtilProto mAdUtilProto;

    static AdUtilProto getInstance() {
        if (mAdUtilProto == null) {
            mAdUtilProto = new AdUtilProto() {
            };
        }
        return mAdUtilProto;
    }

    void init() {

    }

    void showVideo() {

    }

    void onResume() {

    }

    void onPause() {

    }

    void onDestroy() {

    }
}
