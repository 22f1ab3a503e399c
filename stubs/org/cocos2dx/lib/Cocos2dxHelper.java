package org.cocos2dx.lib;

/**
 * Stand-in for the cocos2d-x engine's helper (a host that can't be had): terminateProcess() ends
 * the game; here it is recorded and printed, so that the JVM that runs the app goes on.
 */
public final class Cocos2dxHelper {
    /** set once the game asked to end its process */
    public static volatile boolean terminated;

    private Cocos2dxHelper() {
    }

    public static void terminateProcess() {
        terminated = true;
        System.out.println("[engine] terminateProcess");
    }
}
