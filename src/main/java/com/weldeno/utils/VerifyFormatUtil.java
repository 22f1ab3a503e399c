package com.weldeno.utils;

import java.util.regex.Pattern;

/**
 * Input format checks; null never passes.
 */
public class VerifyFormatUtil {
    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
    private static final Pattern MOBILE = Pattern.compile("[0-9]{8,11}");
    private static final Pattern DIGITS = Pattern.compile("[0-9]+");

    public static boolean verifyEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * A mobile number typed without area code: 8 to 11 digits.
     */
    public static boolean verifyMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * The length rule only: 5 to 20 characters (the callers check the characters).
     */
    public static boolean verifyPassWord(String pwd) {
        return pwd != null && pwd.length() >= 5 && pwd.length() <= 20;
    }

    /**
     * Whether an account name is a phone number (digits only) rather than an email.
     */
    public static boolean isPhoneNum(String name) {
        return name != null && DIGITS.matcher(name).matches();
    }
}
