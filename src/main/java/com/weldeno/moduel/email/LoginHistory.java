package com.weldeno.moduel.email;

/**
 * An account that logged in on this device, as account/findAccount lists it.
 */
public class LoginHistory {
    public String email;
    public String gameName;
    public String lastTime;
}
