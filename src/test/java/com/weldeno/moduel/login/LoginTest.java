/*
 * Drives each login path through clicks and typed text in the dialogs shown under Robolectric,
 * then checks what the server replacement recorded and the JSON the game script receives in its
 * onLoginRespone callback. Every test starts from a reset server and cleared sign-in properties,
 * seeds accounts on the server (and optionally in the device database), and launches the game to
 * its login step through login(). The static InGame helpers then walk the dialogs. answer() waits
 * for and parses the script's callback, and returnFromSignInScreen() plays the host's part for the
 * external Facebook and Google sign-in screens.
 */
package com.weldeno.moduel.login;

import static com.weldeno.moduel.game.InGame.click;
import static com.weldeno.moduel.game.InGame.idle;
import static com.weldeno.moduel.game.InGame.shown;
import static com.weldeno.moduel.game.InGame.text;
import static com.weldeno.moduel.game.InGame.toast;
import static com.weldeno.moduel.game.InGame.type;
import static com.weldeno.moduel.game.InGame.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.adjust.sdk.Adjust;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rallero.api.R;
import com.weldeno.local.UserDBHelper;
import com.weldeno.moduel.account.AccountRegisterSuccessDialog;
import com.weldeno.moduel.account.AccountUpdateDialog;
import com.weldeno.moduel.account.AccountVisitorLoginDialog;
import com.weldeno.moduel.game.InGame;
import com.weldeno.moduel.init.MuuFloatClass;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.SpUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import script.GameScript;
import server.Account;
import server.PlatformServer;

/**
 * Every way of logging in, driven as the player does it (clicks and typed text in the dialog on
 * screen) from the script's login to the JSON the script receives, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Singleton from PlatformServer.get(), shared across tests; it is reset in setUp so accounts,
     * codes and recorded calls from an earlier test cannot affect a later one.
     */
    private PlatformServer server;
    /**
     * Set by login() on each launch and used for started intents and UserDBHelper lookups, so it
     * is only meaningful after login() has run.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.get();
        // Needed because get() hands every test the same instance.
        server.reset();
        // With no facebook.account property, the Facebook sign-in comes back cancelled, as the
        // first half of facebookLoginCancelledThenSignedIn shows, so a property left over from
        // another test would change that outcome.
        System.clearProperty("facebook.account");
        System.clearProperty("google.account");
        InGame.forgetLastRun();
    }

    @After
    public void tearDown() throws Exception {
        InGame.settle();
        System.clearProperty("facebook.account");
        System.clearProperty("google.account");
    }

    @Test
    public void guestLoginThenTheUpgradeOfferedOnTheNextStart() throws Exception {
        login();
        click(shown(AllLoginDialog.class), R.id.guest_login_btn);
        JSONObject answer = answer();
        Account guest = server.accounts.get(answer.getString("uid"));
        // Guests are stored with type 2; the upgrade below is detected by this same object's type
        // turning to 0, the type account() gives email accounts.
        assertEquals(2, guest.type);
        assertEquals(guest.userName, answer.getString("nickname"));
        assertEquals(guest.token, answer.getString("token"));
        assertEquals("true", answer.getString("isShowBindIcon"));
        assertTrue(MuuFloatClass.getInstance().isFloatShow());
        // Right after the first guest login the upgrade offer must not be on screen yet.
        assertNull(shown(AccountVisitorLoginDialog.class));

        // the game starts again: the stored guest logs in by itself and is asked to upgrade
        InGame.forgetLastRun();
        login();
        assertEquals(guest.userName, text(shown(AutoLoginDialog.class), R.id.ch_dialog_username));
        // Waits long enough for the auto-login dialog to log in on its own;
        // changeUserCancelsTheAutoLogin waits 3000 to show that no login call is made after a
        // switch.
        idle(2100);
        assertEquals(guest.userId, answer().getString("uid"));
        // The offer appears asynchronously, so until() polls for it instead of checking at once.
        until(() -> shown(AccountVisitorLoginDialog.class) != null);
        click(shown(AccountVisitorLoginDialog.class), R.id.visitor_upgrade_btn);
        AccountUpdateDialog upgrade = shown(AccountUpdateDialog.class);
        type(upgrade, R.id.email_need_input_edit, "hal@mail.example");
        click(upgrade, R.id.send_verify_btn_tv);
        // Only the server replacement knows the code, so the test waits for the send request to
        // reach it before reading the code back and typing it.
        until(() -> server.code("hal@mail.example") != null);
        type(upgrade, R.id.login_input_edit, "halpass1");
        type(upgrade, R.id.verify_need_input_edit, server.code("hal@mail.example"));
        click(upgrade, R.id.agree_msg_checkbox);
        click(upgrade, R.id.sure_commit_update_btn);
        // The upgrade changes the very Account object the server holds, so polling its fields sees
        // the result.
        until(() -> guest.type == 0);
        assertEquals("hal@mail.example", guest.email);
        assertEquals(CryptionUtil.encodeMd5("halpass1"), guest.passwd);
        assertNull(shown(AccountVisitorLoginDialog.class));
    }

    @Test
    public void autoLoginReplaysTheStoredAccount() throws Exception {
        Account ann = account("ann@mail.example", "annpass1");
        // saved() copies the server's stored hash to the device; the check on pw shows that the
        // auto-login sends that stored hash.
        login(saved(ann, 0));
        assertEquals("ann@mail.example", text(shown(AutoLoginDialog.class), R.id.ch_dialog_username));
        idle(2100);
        JSONObject answer = answer();
        assertEquals("0", answer.getString("result"));
        assertEquals("ann@mail.example", answer.getString("nickname"));
        assertEquals(ann.token, answer.getString("token"));
        // lastCall gives the latest recorded request to that path, and str reads one of its
        // parameters.
        assertEquals(CryptionUtil.encodeMd5("annpass1"), server.lastCall("login/normalLogin").str("pw"));
    }

    @Test
    public void changeUserCancelsTheAutoLogin() throws Exception {
        login(saved(account("ann@mail.example", "annpass1"), 0));
        click(shown(AutoLoginDialog.class), R.id.ch_dialog_change_user);
        idle(3000);
        assertNotNull(shown(AllLoginDialog.class));
        // A null here means the login request was never sent.
        assertNull(server.lastCall("login/normalLogin"));
    }

    @Test
    public void failedAutoLoginFallsBackToTheChooser() throws Exception {
        Account ann = account("ann@mail.example", "annpass1");
        LoginUserInfo stale = saved(ann, 0);
        // The device keeps the old hash while the server's changes, so the replayed login is
        // refused.
        ann.passwd = CryptionUtil.encodeMd5("changed9"); // changed on another device
        login(stale);
        idle(2100);
        until(() -> shown(AllLoginDialog.class) != null);
        assertEquals("Wrong password", toast());
        // A failed auto-login must not call onLoginRespone at all, whereas a refused password in
        // the dialog reports result "-1".
        assertNull(GameScript.last("onLoginRespone"));
    }

    @Test
    public void facebookLoginCancelledThenSignedIn() throws Exception {
        login();
        AllLoginDialog chooser = shown(AllLoginDialog.class);
        click(chooser, R.id.facebook_login_btn);
        // Runs with no facebook.account property, so the sign-in is cancelled and the game reports
        // result "-1".
        returnFromSignInScreen();
        assertEquals("-1", answer().getString("result"));

        System.setProperty("facebook.account", "Alice Example");
        // Drops the cancelled answer so that answer() waits for the next callback instead of
        // returning the old one.
        GameScript.clear();
        click(chooser, R.id.facebook_login_btn);
        returnFromSignInScreen();
        JSONObject answer = answer();
        Account fb = server.accounts.get(answer.getString("uid"));
        // The server marks Facebook accounts with thirdType "1"; googleLogin expects "2" for
        // Google.
        assertEquals("1", fb.thirdType);
        assertEquals(com.facebook.AccessToken.getCurrentAccessToken().getUserId(), fb.thirdId);
        assertEquals(fb.userName, answer.getString("nickname"));
        // The device database keeps the Facebook display name as the alias.
        assertEquals("Alice Example", UserDBHelper.getUser(activity, fb.userId).alias);
    }

    @Test
    public void googleLogin() throws Exception {
        System.setProperty("google.account", "bob@gmail.example");
        login();
        click(shown(AllLoginDialog.class), R.id.google_login_btn);
        returnFromSignInScreen();
        JSONObject answer = answer();
        Account google = server.accounts.get(answer.getString("uid"));
        assertEquals("2", google.thirdType);
        assertEquals("2", server.lastCall("login/thirdLogin").str("tp"));
        assertEquals(google.token, answer.getString("token"));
        // Here the alias saved on the device is the part of the account property before the @.
        assertEquals("bob", UserDBHelper.getUser(activity, google.userId).alias);
        // a new Google account counts as a Google registration
        assertTrue(Adjust.events().stream().anyMatch(e -> e.eventToken.equals("91dhod")));
        assertTrue(FirebaseAnalytics.getInstance(activity).events().stream()
                .anyMatch(e -> "Google注册".equals(e.params.getString("注册来源"))));
    }

    @Test
    @Config(qualifiers = "land")
    public void emailAndCodeLogin() throws Exception {
        JSONObject answer = codeLogin(true);
        assertEquals("0", answer.getString("result"));
        // The email code login creates the account with the email as its user name, so findByName
        // finds it.
        Account cat = server.findByName("cat@mail.example");
        assertEquals("cat@mail.example", cat.email);
        assertEquals(cat.userId, answer.getString("uid"));
        assertEquals("cat@mail.example", answer.getString("nickname"));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        JSONObject answer = codeLogin(false);
        assertEquals("-1", answer.getString("result"));
        assertEquals("Wrong verification code", toast());
        // A refused code must not create the account.
        assertNull(server.findByName("cat@mail.example"));
    }

    @Test
    public void passwordLoginWithTheSavedAccountsList() throws Exception {
        Account ann = account("ann@mail.example", "annpass1");
        Account dan = account("dan@mail.example", "danpass1");
        LoginDialog dialog = loginDialog(saved(ann, 0), saved(dan, 0));
        EditText name = view(dialog, R.id.login_input_edit);
        // With a saved account filled in, the password field shows this placeholder text rather
        // than the stored hash.
        assertEquals("###pwd###", text(dialog, R.id.pwd_input_edit));
        // The test does not fix which saved account is pre-filled, so it reads the name field and
        // treats the other account as the one to delete.
        String kept = name.getText().toString();
        String other = kept.equals(ann.userName) ? dan.userName : ann.userName;

        // the drop-down lists both saved accounts; deleting one forgets it on this device
        click(dialog, R.id.login_drop_down_img);
        // The drop-down's ListView is a private field, read by reflection through field().
        ListView list = field(dialog, "lv_group");
        assertEquals(2, list.getAdapter().getCount());
        // Adapter order is not assumed; the row is chosen by name, e.g. if row 0 holds the other
        // account it deletes row 0, otherwise row 1.
        int row = ((LoginUserInfo) list.getAdapter().getItem(0)).userName.equals(other) ? 0 : 1;
        // getView builds the row, and clicking its delete button removes that account from the
        // device database, leaving only the kept one.
        list.getAdapter().getView(row, null, list).findViewById(R.id.ch_item_login_delete).performClick();
        assertEquals(1, UserDBHelper.getUserList(activity).size());
        assertEquals(kept, UserDBHelper.getUserList(activity).get(0).userName);

        // Nothing is typed, so the login uses the pre-filled saved name and hash.
        click(dialog, R.id.login_btn_tv);
        JSONObject answer = answer();
        assertEquals(kept, answer.getString("nickname"));
        assertEquals(server.findByName(kept).token, answer.getString("token"));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        account("ann@mail.example", "annpass1");
        LoginDialog dialog = loginDialog();
        type(dialog, R.id.login_input_edit, "Ann@mail.example");
        type(dialog, R.id.pwd_input_edit, "annpass2");
        click(dialog, R.id.login_btn_tv);
        assertEquals("-1", answer().getString("result"));
        assertEquals("Wrong password", toast());
        // A refused password leaves the dialog open so the player can try again.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void phoneAndPasswordLogin() throws Exception {
        Account eve = phoneAccount("912345678", "evepass1");
        LoginDialog dialog = loginDialog();
        // Switches to phone mode; the login then goes to login/mobileLogin with cc "84", the value
        // phoneAccount stores as the area code.
        click(dialog, R.id.mobile_login_title_tv);
        type(dialog, R.id.login_input_edit, "912345678");
        type(dialog, R.id.pwd_input_edit, "evepass1");
        click(dialog, R.id.login_btn_tv);
        JSONObject answer = answer();
        assertEquals(eve.userId, answer.getString("uid"));
        assertEquals(eve.token, answer.getString("token"));
        assertEquals("84", server.lastCall("login/mobileLogin").str("cc"));
    }

    @Test
    public void registerByEmail() throws Exception {
        RegisterDialog dialog = registerDialog();
        type(dialog, R.id.email_input_edit, "fay@mail.example");
        click(dialog, R.id.send_verify_btn_tv);
        until(() -> server.code("fay@mail.example") != null);
        type(dialog, R.id.pwd_input_edit, "faypass1");
        type(dialog, R.id.verify_input_edit, server.code("fay@mail.example"));
        click(dialog, R.id.cb_agree_msg);
        click(dialog, R.id.sure_register_btn_tv);
        JSONObject answer = answer();
        Account fay = server.findByName("fay@mail.example");
        assertEquals(fay.userId, answer.getString("uid"));
        assertEquals(CryptionUtil.encodeMd5("faypass1"), fay.passwd);
        until(() -> shown(AccountRegisterSuccessDialog.class) != null);
        assertEquals("fay@mail.example", text(shown(AccountRegisterSuccessDialog.class), R.id.register_success_tips));
    }

    @Test
    public void registerByPhone() throws Exception {
        RegisterDialog dialog = registerDialog();
        // In phone mode the same email_input_edit field takes the phone number.
        click(dialog, R.id.mobile_register_title_tv);
        type(dialog, R.id.email_input_edit, "987654321");
        click(dialog, R.id.send_verify_btn_tv);
        until(() -> server.code("987654321") != null);
        type(dialog, R.id.pwd_input_edit, "guspass1");
        type(dialog, R.id.verify_input_edit, server.code("987654321"));
        click(dialog, R.id.cb_agree_msg);
        click(dialog, R.id.sure_register_btn_tv);
        JSONObject answer = answer();
        Account gus = server.accounts.get(answer.getString("uid"));
        assertEquals("987654321", gus.mobile);
        assertEquals("84", gus.areaCode);
        assertEquals(CryptionUtil.encodeMd5("guspass1"), gus.passwd);
    }

    @Test
    public void sdkType2StartsAtThePasswordLoginAndSignsUpOnTheWeb() throws Exception {
        // Edits the application meta-data before login(), because the launch reads SDK_TYPE while
        // it starts.
        activityMetaData("SDK_TYPE", "2");
        login();
        LoginDialog dialog = shown(LoginDialog.class);
        // In this mode the forgot-password link is hidden, and registration opens a browser intent
        // instead of RegisterDialog.
        assertEquals(View.GONE, view(dialog, R.id.foget_pwd_tv).getVisibility());
        click(dialog, R.id.register_btn_tv);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://passport.example/register", web.getDataString());
        assertNull(shown(RegisterDialog.class));
    }

    @Test
    public void forgotPasswordByEmailThenLoginWithTheNewOne() throws Exception {
        Account ann = account("ann@mail.example", "annpass1");
        LoginDialog login = loginDialog();
        click(login, R.id.foget_pwd_tv);
        ForgetPwdDialog2 dialog = shown(ForgetPwdDialog2.class);
        type(dialog, R.id.email_input_edit, "ann@mail.example");
        click(dialog, R.id.reset_pwd_send_verify_tv);
        until(() -> server.code("ann@mail.example") != null);
        type(dialog, R.id.verify_input_edit, server.code("ann@mail.example"));
        type(dialog, R.id.pwd_input_edit, "annpass2");
        type(dialog, R.id.again_pwd_input_edit, "annpass2");
        click(dialog, R.id.comfirm_btn_tv);
        // After a successful reset the login dialog shows again, asynchronously, so until() polls
        // for it.
        until(() -> login.isShowing());
        // The reset changed the hash on the server's own Account object.
        assertEquals(CryptionUtil.encodeMd5("annpass2"), ann.passwd);

        type(login, R.id.login_input_edit, "ann@mail.example");
        type(login, R.id.pwd_input_edit, "annpass2");
        click(login, R.id.login_btn_tv);
        assertEquals(ann.userId, answer().getString("uid"));
    }

    @Test
    public void forgotPasswordByPhone() throws Exception {
        Account eve = phoneAccount("912345678", "evepass1");
        LoginDialog login = loginDialog();
        click(login, R.id.foget_pwd_tv);
        ForgetPwdDialog2 dialog = shown(ForgetPwdDialog2.class);
        click(dialog, R.id.mobile_forget_title_tv);
        type(dialog, R.id.email_input_edit, "912345678");
        click(dialog, R.id.reset_pwd_send_verify_tv);
        until(() -> server.code("912345678") != null);
        type(dialog, R.id.verify_input_edit, server.code("912345678"));
        type(dialog, R.id.pwd_input_edit, "evepass2");
        type(dialog, R.id.again_pwd_input_edit, "evepass2");
        click(dialog, R.id.comfirm_btn_tv);
        until(() -> login.isShowing());
        assertEquals(CryptionUtil.encodeMd5("evepass2"), eve.passwd);
        assertEquals("84", server.lastCall("account/modifyMobilePasswd").str("cc"));
    }

    @Test
    public void privacyLinkOpensThePolicy() throws Exception {
        login();
        click(shown(AllLoginDialog.class), R.id.privacy_policy_btn);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(SpUtil.getString(activity, "fb_privacy_policy", null), web.getDataString());
        // Together with the equality check, this shows that an actual address was opened.
        assertFalse(web.getDataString().isEmpty());
    }

    // ---- the player's and the host's side ----

    /** chooser -> "email account" -> email and code: the one the server sent, or another */
    private JSONObject codeLogin(boolean rightCode) throws Exception {
        // Launches with no saved accounts, so the chooser shows directly.
        login();
        click(shown(AllLoginDialog.class), R.id.account_login_btn);
        NewLoginDialog email = shown(NewLoginDialog.class);
        type(email, R.id.login_input_edit, "cat@mail.example");
        click(email, R.id.login_btn_tv);
        NewVerifyLoginDialog verify = shown(NewVerifyLoginDialog.class);
        until(() -> server.code("cat@mail.example") != null);
        String sent = server.code("cat@mail.example");
        // For the wrong case a six-digit value different from the sent one is typed: "000000", or
        // "111111" when "000000" was sent. No button is clicked, so filling input_1 alone submits
        // the code.
        type(verify, R.id.input_1, rightCode ? sent : sent.equals("000000") ? "111111" : "000000");
        // Both a right and a wrong code report through onLoginRespone; the callers check result.
        return answer();
    }

    /** chooser (after "switch account" when accounts are saved) -> "email account" -> "log in with password" */
    private LoginDialog loginDialog(LoginUserInfo... saved) throws Exception {
        login(saved);
        // With saved accounts the launch shows AutoLoginDialog first; switching user cancels its
        // auto-login and brings up the chooser.
        if (saved.length > 0) {
            click(shown(AutoLoginDialog.class), R.id.ch_dialog_change_user);
        }
        click(shown(AllLoginDialog.class), R.id.account_login_btn);
        // NewLoginDialog has its own account_login_btn, which leads to the password dialog.
        click(shown(NewLoginDialog.class), R.id.account_login_btn);
        return shown(LoginDialog.class);
    }

    private RegisterDialog registerDialog() throws Exception {
        click(loginDialog(), R.id.register_btn_tv);
        return shown(RegisterDialog.class);
    }

    /** starts the game with these accounts saved on the device, then the script's init and login */
    private void login(LoginUserInfo... saved) throws Exception {
        // Accounts are written to the device database before launch, so the launch finds them and
        // starts the auto-login.
        for (LoginUserInfo info : saved) {
            UserDBHelper.addUser(RuntimeEnvironment.getApplication(), info);
        }
        // Keeps the launched Activity for the other helpers.
        activity = InGame.launchToLogin();
    }

    /** the host's part: the started sign-in screen runs and its result comes back to the game's Activity */
    private void returnFromSignInScreen() throws Exception {
        // Takes the intent that the login code started for a result.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Resolves the intent's component to the sign-in Activity class so it can be built.
        Class<? extends Activity> screen = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Only create() is run, so the result read next is whatever the sign-in Activity set
        // during its creation.
        Activity signIn = Robolectric.buildActivity(screen, started.intent).create().get();
        // Hands that result back to the game's Activity, as the host would after the sign-in
        // screen closes.
        shadowOf(activity).receiveResult(started.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
    }

    private JSONObject answer() throws Exception {
        // until() polls, because the callback arrives after the network round trip to the server
        // replacement.
        until(() -> GameScript.last("onLoginRespone") != null);
        JSONObject answer = new JSONObject(GameScript.last("onLoginRespone").data);
        // Every answer these tests read must carry loginType "muyou".
        assertEquals("muyou", answer.getString("loginType"));
        return answer;
    }

    private Account account(String email, String password) {
        // Type 0, with the email as user name; the password is stored as CryptionUtil.encodeMd5,
        // the form the tests compare with.
        Account a = server.newAccount(0, email, CryptionUtil.encodeMd5(password));
        a.email = email;
        return a;
    }

    private Account phoneAccount(String phone, String password) {
        // Type 3, with the phone number as user name and area code "84", which the phone login and
        // reset tests expect in the cc parameter.
        Account a = server.newAccount(3, phone, CryptionUtil.encodeMd5(password));
        a.mobile = phone;
        a.areaCode = "84";
        return a;
    }

    /**
     * Copies the stored hash, not a plain password; type is the device-side login type, and the
     * tests only pass 0.
     */
    private static LoginUserInfo saved(Account a, int type) {
        LoginUserInfo info = new LoginUserInfo();
        info.userId = a.userId;
        info.userName = a.userName;
        info.passwd = a.passwd;
        info.type = type;
        return info;
    }

    private static void activityMetaData(String key, String value) throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Changes the installed package info in place, so the new value is what the app reads when
        // it launches afterwards.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString(key, value);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, not its superclasses, so
        // the field must be declared there.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(Dialog dialog, int id) {
        // Fails with "no dialog" when shown() returned null, rather than with a
        // NullPointerException.
        assertNotNull("no dialog", dialog);
        return (T) dialog.findViewById(id);
    }
}
