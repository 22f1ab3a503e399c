/*
 * Drives the dialog-based account centre through InGame's helpers. InGame.start logs a player in,
 * and menu() builds AccountDialog from SdkSession's account type and email flag plus
 * MuuFloatClass's private mLoginCallBack. Each test taps through to a sub-dialog and uses until to
 * wait for PlatformServer's answer. Results are checked both in the dialog's views and on the
 * server's Account record or GameScript's last callback. tearDown settles InGame after every test.
 */
package com.weldeno.moduel.account;

import static com.weldeno.moduel.game.InGame.activity;
import static com.weldeno.moduel.game.InGame.click;
import static com.weldeno.moduel.game.InGame.idle;
import static com.weldeno.moduel.game.InGame.player;
import static com.weldeno.moduel.game.InGame.server;
import static com.weldeno.moduel.game.InGame.shown;
import static com.weldeno.moduel.game.InGame.text;
import static com.weldeno.moduel.game.InGame.type;
import static com.weldeno.moduel.game.InGame.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallero.api.R;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.email.OldForgetTest;
import com.weldeno.moduel.game.InGame;
import com.weldeno.moduel.init.MuuFloatClass;
import com.weldeno.moduel.login.AllLoginDialog;
import com.weldeno.utils.CryptionUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import script.GameScript;
import server.Account;
import server.CentrePaths;
import server.PlatformServer;

/**
 * The older dialog-based account centre, opened as the float button of the older version opened it
 * (with the session's account type, email flag and the game's login callback) and driven by taps.
 */
@RunWith(RobolectricTestRunner.class)
public class OldAccountCentreTest {

    @After
    public void tearDown() throws Exception {
        InGame.settle();
    }

    @Test
    public void personalInfoThenBindEmailFromIt() throws Exception {
        InGame.start("912345678");
        AccountDialog menu = menu();
        click(menu, R.id.account_personal_btn_tv);
        PersonalDialog personal = shown(PersonalDialog.class);
        idle(200);
        // Points load asynchronously, so the wait ends once the field is filled.
        until(() -> !text(personal, R.id.user_points_tv).isEmpty());
        assertEquals(player.userId, text(personal, R.id.account_tv));
        // Compared with what the server reports for the player, not with a fixed number.
        assertEquals(String.valueOf(CentrePaths.me(server, player).optInt("user_points")), text(personal, R.id.user_points_tv));

        click(personal, R.id.bindin_email_btn_tv);
        BindEmaiDialog bind = shown(BindEmaiDialog.class);
        type(bind, R.id.email_need_input_edit, "eve@mail.example");
        click(bind, R.id.send_verify_btn_tv);
        // The verification code is read back from the server once it has been issued.
        until(() -> server.code("eve@mail.example") != null);
        type(bind, R.id.verify_need_input_edit, server.code("eve@mail.example"));
        click(bind, R.id.confirm_btn_tv);
        until(() -> "eve@mail.example".equals(text(personal, R.id.bind_email_tv)));
        assertEquals("eve@mail.example", player.email);
        // After binding, the menu hides its bind-email entry and the session's flag turns on.
        assertEquals(View.GONE, menu.findViewById(R.id.account_bind_email_btn_tv).getVisibility());
        assertTrue(SdkSession.getInstance().isBoundEmail());
    }

    @Test
    public void modifyPassword() throws Exception {
        InGame.start(null);
        click(menu(), R.id.account_modify_pwd_btn_tv);
        ModifyPwdDialog dialog = shown(ModifyPwdDialog.class);
        type(dialog, R.id.old_pwd_input_edit, "annpass1");
        type(dialog, R.id.new_pwd_input_edit, "annpass2");
        type(dialog, R.id.again_pwd_input_edit, "annpass2");
        click(dialog, R.id.modify_pwd_btn_tv);
        until(() -> !dialog.isShowing());
        // The server stores the MD5 of the new password.
        assertEquals(CryptionUtil.encodeMd5("annpass2"), player.passwd);
    }

    @Test
    public void claimAGiftFromItsDetails() throws Exception {
        InGame.start(null);
        click(menu(), R.id.account_gift_btn_tv);
        AccountGiftDialog gifts = shown(AccountGiftDialog.class);
        idle(200);
        RecyclerView list = gifts.findViewById(R.id.gift_recycler_view);
        // Two gifts come from the server. The tap on the first row's receive area must find a
        // click listener, since performClick returns true only then.
        until(() -> list.getAdapter().getItemCount() == 2);
        idle(600);
        assertTrue(list.getChildAt(0).findViewById(R.id.receive_layout).performClick());
        AccountGiftDetailsDialog details = shown(AccountGiftDetailsDialog.class);
        assertEquals("Newcomer pack", text(details, R.id.gift_details_name));
        click(details, R.id.gift_details_receive);
        until(() -> shown(AccountGiftRecevieDialog.class) != null);
        // The claimed code is kept in the player's data under the gift id, and the receive dialog
        // must show that same code.
        String code = player.extra.getJSONObject("mall").getJSONObject("gifts").getString("301");
        assertEquals(code, text(shown(AccountGiftRecevieDialog.class), R.id.gift_code_tv));

        click(gifts, R.id.my_gift_tv);
        RecyclerView mine = gifts.findViewById(R.id.my_gift_recycler_view);
        // The "my gifts" tab lists the one gift just claimed.
        until(() -> mine.getAdapter().getItemCount() == 1);
    }

    @Test
    public void theGiftListFollowsEachReload() throws Exception {
        InGame.start(null);
        JSONObject mall = server.data().getJSONObject("mall");
        JSONArray stock = mall.getJSONArray("gifts");
        // The first gift is marked fully claimed before the list opens.
        stock.getJSONObject(0).put("claimed", 100);
        click(menu(), R.id.account_gift_btn_tv);
        AccountGiftDialog gifts = shown(AccountGiftDialog.class);
        idle(200);
        RecyclerView list = gifts.findViewById(R.id.gift_recycler_view);
        until(() -> list.getAdapter().getItemCount() == 2);
        // a reload the server fails: the rows of the emptied list go
        mall.remove("gifts");
        // Reloading with no gift data on the server must clear the rows already shown.
        click(gifts, R.id.all_gift_tv);
        InGame.settle();
        idle(100);
        assertEquals(0, list.getChildCount());
        // the newcomer pack has stock again: its row is claimable, with no "all claimed" left on it
        mall.put("gifts", stock);
        // The claimed count drops below the stock, so after the reload the row is enabled and
        // carries no status text.
        stock.getJSONObject(0).put("claimed", 35);
        click(gifts, R.id.all_gift_tv);
        until(() -> list.getAdapter().getItemCount() == 2);
        idle(100);
        View row = list.getLayoutManager().findViewByPosition(0);
        assertTrue(row.findViewById(R.id.receive_layout).isEnabled());
        assertEquals("", ((TextView) row.findViewById(R.id.gift_recevie_status_tv)).getText().toString());
    }

    @Test
    public void customerServiceShowsTheServiceAddresses() throws Exception {
        InGame.start(null);
        // Built directly on the game activity rather than reached from the menu.
        AccountCustomerDialog dialog = new AccountCustomerDialog(activity);
        dialog.show();
        until(() -> !text(dialog, R.id.customer_email).isEmpty());
        assertEquals(server.data().getJSONObject("centre").getJSONObject("service").getString("service_email"),
                text(dialog, R.id.customer_email));
        click(dialog, R.id.customer_facebook_tv);
        // Tapping the social entry starts a view activity with the configured address.
        assertEquals("https://facebook.example/rallero.game", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void logoutFromTheMenu() throws Exception {
        InGame.start(null);
        AccountDialog menu = menu();
        // A logged-in non-guest account gets no upgrade entry.
        assertEquals(View.GONE, menu.findViewById(R.id.account_update_btn_tv).getVisibility());
        click(menu, R.id.account_cancellation_btn_tv);
        // Logout closes the menu, reports the user id to the server and removes the player's
        // token.
        until(() -> GameScript.last("onLogoutRespone") != null);
        assertFalse(menu.isShowing());
        assertEquals(player.userId, server.lastCall("login/userLogout").str("ui"));
        assertNull(player.token);
    }

    @Test
    public void upgradeAGuestFromTheMenu() throws Exception {
        // A fresh server and game, because the upgrade needs a guest login instead of the account
        // that InGame.start logs in.
        PlatformServer srv = PlatformServer.get();
        srv.reset();
        OldForgetTest.freshGame();
        click(shown(AllLoginDialog.class), R.id.guest_login_btn);
        until(() -> GameScript.last("onLoginRespone") != null);
        Account guest = srv.accounts.get(SdkSession.getInstance().getCurrentUserId());
        AccountDialog menu = menu();
        click(menu, R.id.account_update_btn_tv);
        AccountUpdateDialog upgrade = shown(AccountUpdateDialog.class);
        type(upgrade, R.id.email_need_input_edit, "hal@mail.example");
        click(upgrade, R.id.send_verify_btn_tv);
        until(() -> srv.code("hal@mail.example") != null);
        type(upgrade, R.id.login_input_edit, "halpass1");
        type(upgrade, R.id.verify_need_input_edit, srv.code("hal@mail.example"));
        click(upgrade, R.id.agree_msg_checkbox);
        click(upgrade, R.id.sure_commit_update_btn);
        // The upgrade is done when the guest account has become type 0 and the menu has closed.
        until(() -> guest.type == 0 && !menu.isShowing());
        assertEquals("hal@mail.example", guest.email);
    }

    /** the menu as the older float button opened it */
    private static AccountDialog menu() {
        // The session is read here, so the menu reflects the account state at the moment it opens;
        // idle(0) lets it finish showing.
        SdkSession s = SdkSession.getInstance();
        AccountDialog menu = new AccountDialog(activity, s.getAccountType(), s.isBoundEmail(),
                ReflectionHelpers.getField(MuuFloatClass.getInstance(), "mLoginCallBack"));
        menu.show();
        idle(0);
        return menu;
    }
}
