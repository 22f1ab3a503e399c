/**
 * Stand-in for Facebook Login (outside service): a failed login.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
