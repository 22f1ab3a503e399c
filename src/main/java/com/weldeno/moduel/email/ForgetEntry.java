package com.weldeno.moduel.email;

import java.util.List;

/**
 * The answer of account/findAccount: the service email and the accounts used on this device.
 */
public class ForgetEntry {
    public String service;
    public List<LoginHistory> accounts;
}
