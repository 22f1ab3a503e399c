/**
 * Stand-in for Facebook Login (outside service): who may see what the app posts.
 */
package com.facebook.login;

public enum DefaultAudience {
    FRIENDS
}
