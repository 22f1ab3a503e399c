/*
 * Tests the older forget-password chain and the bind-email prompt by tapping buttons and typing
 * text, then checking what the PlatformServer holds. Each test starts with the server reset to a
 * single email account, ann. loginDialog() starts a fresh game and taps through to a LoginDialog,
 * and forget() hides that dialog and opens a ForgetDialog on it. Text goes into the CHEditText
 * wrappers through this class's own type(). Each step waits with InGame.until for the next dialog
 * or server state. tearDown lets pending requests and main-looper work finish before the next
 * test.
 */
package com.weldeno.moduel.email;

import static com.weldeno.moduel.game.InGame.click;
import static com.weldeno.moduel.game.InGame.idle;
import static com.weldeno.moduel.game.InGame.shown;
import static com.weldeno.moduel.game.InGame.text;
import static com.weldeno.moduel.game.InGame.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallero.api.R;
import com.weldeno.local.SdkSession;
import com.weldeno.local.UserDBHelper;
import com.weldeno.moduel.game.InGame;
import com.weldeno.moduel.login.AllLoginDialog;
import com.weldeno.moduel.login.LoginDialog;
import com.weldeno.moduel.login.NewLoginDialog;
import com.weldeno.ui.widget.CHAuthCodeView;
import com.weldeno.utils.CryptionUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Account;
import server.PlatformServer;

/**
 * The older forget-password chain, opened from the login dialog as its forget() opens it, and the
 * bind-email prompt of checkBindEmail; driven by taps and typed text against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class OldForgetTest {
    /**
     * Filled again before every test from PlatformServer.get(). Mail codes and account fields are
     * read from it directly.
     */
    private PlatformServer server;
    private Account ann;

    @Before
    public void setUp() {
        server = PlatformServer.get();
        // Reset comes before newAccount, so what reset clears cannot take ann with it.
        server.reset();
        ann = server.newAccount(0, "ann@mail.example", CryptionUtil.encodeMd5("annpass1"));
        // Gives the server record the same address that the forget dialog is later asked to look
        // up.
        ann.email = ann.userName;
    }

    @After
    public void tearDown() throws Exception {
        // Waits until the Rx io actions have ended and the main looper is idle, so no request from
        // this test answers into the next one.
        InGame.settle();
    }

    @Test
    public void resetPasswordWithTheCaptchaAndTheMailedCode() throws Exception {
        LoginDialog login = loginDialog();
        ForgetDialog forget = forget(login);
        type(forget, R.id.ch_dialog_forget_edit_email, "ann@mail.example");
        // The captcha is read back from the CHAuthCodeView itself, so the code check passes.
        type(forget, R.id.ch_dialog_forget_edit_code, ((CHAuthCodeView) forget.findViewById(R.id.ch_dialog_forget_auth_view)).getAuthCode());
        click(forget, R.id.ch_dialog_forget_submit);
        until(() -> shown(ForgetPwdDialog.class) != null);
        // The first dialog has to close once the code step opens.
        assertFalse(forget.isShowing());

        ForgetPwdDialog reset = shown(ForgetPwdDialog.class);
        // server.code gives the code the server mailed to that address, so the mailed code is
        // taken without any mail being read.
        type(reset, R.id.ch_dialog_forget_edit_code, server.code("ann@mail.example"));
        type(reset, R.id.ch_dialog_forget_edit_pwd, "annpass2");
        click(reset, R.id.ch_dialog_forget_btn);
        // forget() only hid the login dialog. The chain ends by showing that same instance again.
        until(login::isShowing);
        assertEquals(CryptionUtil.encodeMd5("annpass2"), ann.passwd);
    }

    @Test
    public void findMyAccountFillsTheLoginDialog() throws Exception {
        LoginDialog login = loginDialog();
        ann.extra.put("dn", SdkSession.getInstance().getDeviceNo()).put("last_login", "2024-05-01 10:00:00");
        click(forget(login), R.id.ch_dialog_forget_tv_forget_id);
        until(() -> shown(ForgetIdDialog.class) != null);
        ForgetIdDialog found = shown(ForgetIdDialog.class);
        // Gives the list 100 ms of looper time to build its rows before getChildAt reads them.
        idle(100);
        ListView list = found.findViewById(R.id.ch_dialog_forget_lv);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("2024-05-01 10:00:00", ((TextView) list.getChildAt(0).findViewById(R.id.ch_account_time)).getText().toString());
        // Same 600 ms pause that InGame.click takes to get past the fast-click guard, needed
        // because performClick is called directly here.
        idle(600);
        assertTrue(list.getChildAt(0).findViewById(R.id.ch_account_btn).performClick());
        assertTrue(login.isShowing());
        assertEquals("ann@mail.example", text(login, R.id.login_input_edit));
    }

    @Test
    public void bindEmailPromptOnTheThirdCheck() throws Exception {
        // A phone account (type 3) with no email, so the bind-email check has something to prompt
        // for.
        InGame.start("912345678");
        // The prompt must be absent before each of the three checks and present only after the
        // third.
        for (int i = 0; i < 3; i++) {
            assertNull(shown(BindEmailDialog.class));
            BindEmailDialog.checkBindEmail(InGame.activity);
            idle(0);
        }
        // Each checkBindEmail call raised the login count kept in the local user database,
        // reaching 3.
        assertEquals(3, UserDBHelper.getUser(InGame.activity, InGame.player.userId).loginCount);
        BindEmailDialog dialog = shown(BindEmailDialog.class);
        type(dialog, R.id.ch_dialog_bind_email_edit_email, "eve@mail.example");
        click(dialog, R.id.ch_dialog_bind_email_btn_send);
        // The send tap is asynchronous. The code exists on the server only once the request has
        // been answered.
        until(() -> server.code("eve@mail.example") != null);
        type(dialog, R.id.ch_dialog_bind_email_edit_code, server.code("eve@mail.example"));
        click(dialog, R.id.ch_dialog_bind_email_link);
        until(() -> !dialog.isShowing());
        assertEquals("eve@mail.example", InGame.player.email);
    }

    /**
     * Both choosers use the same button id, account_login_btn. The first tap opens NewLoginDialog
     * and the second opens LoginDialog.
     */
    private LoginDialog loginDialog() throws Exception {
        freshGame();
        click(shown(AllLoginDialog.class), R.id.account_login_btn);
        click(shown(NewLoginDialog.class), R.id.account_login_btn);
        return shown(LoginDialog.class);
    }

    /** a fresh game without saved accounts, at the login chooser */
    public static void freshGame() throws Exception {
        // Clears static state left by earlier tests before the Activity is built.
        InGame.forgetLastRun();
        InGame.launchToLogin();
    }

    /** what LoginDialog.forget() does */
    private static ForgetDialog forget(LoginDialog login) {
        // Hidden rather than dismissed, so the chain can show it again at its end.
        login.hide();
        new ForgetDialog(login).show();
        // Runs the work posted by show() so that shown() finds the dialog.
        idle(0);
        return shown(ForgetDialog.class);
    }

    /** typing into a CHEditText's field */
    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id).findViewById(R.id.ch_editview_edit)).setText(text);
        // The id passed in names the CHEditText wrapper, and the real EditText inside it is
        // ch_editview_edit. InGame.type casts the given view straight to EditText, which would
        // fail on these wrappers. The idle runs what the text change posted on the main looper.
        idle(0);
    }
}
