package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Part of the platform-server replacement (see PlatformServer): login and sign-up (guest, email or
 * account name + password, phone + password, Facebook/Google ids, auto token), the sign-up and
 * forgot-password codes and the password reset. Passwords are the MD5 the client sends; codes are
 * made by PlatformServer.makeCode for the email address or the phone number. Each account keeps
 * its auto token, its last device and login time in extra ("auto_token", "dn", "last_login").
 * Seed data: the data file's "login" key.
 */
public final class LoginPaths {

    public static final int NO_ACCOUNT = 42001;
    public static final int WRONG_PASSWORD = 42002;
    public static final int WRONG_CODE = 42003;
    public static final int TAKEN = 42004;
    public static final int RELOGIN = 42005;
    public static final int BAD_INPUT = 42006;

    private LoginPaths() {
    }

    public static void register(final PlatformServer s) {
        s.on("login/guestLogin", c -> {
            for (Account a : s.accounts.values()) {
                if (a.type == 2 && !c.str("dn").isEmpty() && c.str("dn").equals(a.extra.optString("dn"))) {
                    return login(s, a, c, false);
                }
            }
            Account a = s.newAccount(2, null, null);
            a.userName = "Guest" + a.userId;
            return login(s, a, c, true);
        });
        s.on("login/normalLogin", c -> login(s, withPassword(s.findByName(c.str("un")), c), c, false));
        s.on("login/mobileLogin", c -> login(s, withPassword(mobile(s, c), c), c, false));
        s.on("login/autoLogin", c -> {
            Account a = s.findByName(c.str("un"));
            if (a == null || c.str("at").isEmpty() || !c.str("at").equals(a.extra.optString("auto_token"))) {
                throw new Failure(RELOGIN, "Please log in again");
            }
            return login(s, a, c, false);
        });
        s.on("login/thirdLogin", c -> {
            // tp as the client sends it: "1" Facebook, "2" Google; ta the id, tat the access/id token
            if (c.str("ta").isEmpty() || c.str("tat").isEmpty() || !("1".equals(c.str("tp")) || "2".equals(c.str("tp")))) {
                throw new Failure(BAD_INPUT, "Third-party login failed");
            }
            for (Account a : s.accounts.values()) {
                if (a.type == 1 && c.str("tp").equals(a.thirdType) && c.str("ta").equals(a.thirdId)) {
                    return login(s, a, c, false);
                }
            }
            Account a = s.newAccount(1, null, randomPasswd());
            a.userName = ("1".equals(c.str("tp")) ? "fb" : "gg") + a.userId;
            a.thirdType = c.str("tp");
            a.thirdId = c.str("ta");
            return login(s, a, c, true);
        });

        s.on("register/normalReg", c -> {
            String e = c.str("un");
            checkCode(s, e, c.str("ac"));
            Account a = s.findByName(e);
            if (c.num("rt") == 2 && a != null) {
                return login(s, a, c, false); // the code login of an existing account
            }
            if (a != null) {
                throw new Failure(TAKEN, "This email is already registered");
            }
            a = s.newAccount(0, e, c.num("rt") == 2 ? randomPasswd() : c.str("pw"));
            a.email = e;
            return login(s, a, c, true);
        });
        s.on("register/mobileReg", c -> {
            String m = c.str("un");
            checkCode(s, m, c.str("ac"));
            Account a = mobileAccount(s, m, c.str("cc"));
            if (c.num("rt") == 2 && a != null) {
                return login(s, a, c, false);
            }
            if (a != null) {
                throw new Failure(TAKEN, "This phone number is already registered");
            }
            a = s.newAccount(3, m, c.num("rt") == 2 ? randomPasswd() : c.str("pw"));
            a.mobile = m;
            a.areaCode = c.str("cc");
            return login(s, a, c, true);
        });

        s.on("account/sendRegisterCode", c -> {
            if (!c.str("e").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new Failure(BAD_INPUT, "Please enter a valid email");
            }
            s.makeCode(c.str("e"));
            return new JSONObject();
        });
        s.on("account/sendMobileCode", c -> {
            // ut "1": sign-up or code login; "2": forgot password, for a registered number only
            if (c.str("m").isEmpty() || ("2".equals(c.str("ut")) && mobile(s, c) == null)) {
                throw new Failure(NO_ACCOUNT, "This phone number is not registered");
            }
            s.makeCode(c.str("m"));
            return new JSONObject();
        });
        s.on("account/sendCode", c -> {
            if (s.findByName(c.str("e")) == null) {
                throw new Failure(NO_ACCOUNT, "This email is not registered");
            }
            s.makeCode(c.str("e"));
            return new JSONObject().put("email", c.str("e"));
        });
        s.on("account/modifyPasswd", c -> {
            Account a = s.findByName(c.str("e"));
            if (a == null) {
                throw new Failure(NO_ACCOUNT, "This email is not registered");
            }
            checkCode(s, c.str("e"), c.str("ac"));
            a.passwd = c.str("np");
            return new JSONObject();
        });
        s.on("account/modifyMobilePasswd", c -> {
            Account a = mobile(s, c);
            if (a == null) {
                throw new Failure(NO_ACCOUNT, "This phone number is not registered");
            }
            checkCode(s, c.str("m"), c.str("ac"));
            a.passwd = c.str("np");
            return new JSONObject();
        });
        s.on("account/findAccount", c -> {
            JSONArray list = new JSONArray();
            for (Account a : s.accounts.values()) {
                if (!c.str("dn").isEmpty() && c.str("dn").equals(a.extra.optString("dn"))) {
                    list.put(new JSONObject().put("username", a.userName)
                            .put("login_state", s.data().getJSONObject("login").optString("game_name"))
                            .put("last_login", a.extra.optString("last_login")));
                }
            }
            return new JSONObject().put("email", s.data().getJSONObject("login").optString("service_email")).put("account", list);
        });
    }

    /** a logged-in account's answer, with a new token and auto token */
    private static JSONObject login(PlatformServer s, Account a, Call c, boolean isReg) throws JSONException {
        String autoToken = UUID.randomUUID().toString().replace("-", "");
        a.extra.put("auto_token", autoToken).put("dn", c.str("dn"))
                .put("last_login", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        JSONObject d = new JSONObject();
        d.put("userid", a.userId);
        d.put("username", a.userName);
        d.put("token", s.newToken(a));
        d.put("auto_token", autoToken);
        d.put("account_type", accountType(a));
        d.put("isBind", a.email != null ? "1" : "0");
        d.put("isBindMobile", a.mobile != null ? "1" : "0");
        JSONObject gift = a.extra.optJSONObject("binding_reward"); // PayPaths' user/bindMobileGift
        d.put("isBindGift", gift != null && gift.length() > 0 ? "1" : "0");
        d.put("isReg", isReg ? "1" : "0");
        d.put("light", s.data().getJSONObject("login").optString("light", "0")); // the centre's recharge entry
        if (a.type == 1 || c.num("rt") == 2) {
            d.put("passwd", a.passwd); // kept by the client for its next (automatic) login
        }
        return d;
    }

    /** "1" email account, "2" guest, "3" Facebook, "6" phone account, "7" Google */
    private static String accountType(Account a) {
        switch (a.type) {
            case 1:
                return "1".equals(a.thirdType) ? "3" : "7";
            case 2:
                return "2";
            case 3:
                return "6";
            default:
                return "1";
        }
    }

    private static Account withPassword(Account a, Call c) throws Failure {
        if (a == null) {
            throw new Failure(NO_ACCOUNT, "Account does not exist");
        }
        if (a.passwd == null || !a.passwd.equalsIgnoreCase(c.str("pw"))) {
            throw new Failure(WRONG_PASSWORD, "Wrong password");
        }
        return a;
    }

    private static Account mobile(PlatformServer s, Call c) {
        return mobileAccount(s, c.str(c.params.has("m") ? "m" : "un"), c.str("cc"));
    }

    private static Account mobileAccount(PlatformServer s, String m, String cc) {
        for (Account a : s.accounts.values()) {
            if (m.equals(a.mobile) && (a.areaCode == null || a.areaCode.equals(cc))) {
                return a;
            }
        }
        return null;
    }

    private static void checkCode(PlatformServer s, String target, String code) throws Failure {
        if (code.isEmpty() || !code.equals(s.code(target))) {
            throw new Failure(WRONG_CODE, "Wrong verification code");
        }
    }

    private static String randomPasswd() {
        return PlatformServer.md5(UUID.randomUUID().toString());
    }
}
