/**
 * Stand-in for Facebook Login (outside service): how the login screen is chosen.
 */
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
