/*
 * Tests the account centre's gift, coupon, VIP and point-mall pages by clicking through them in
 * Robolectric against the PlatformServer replacement. Each test resets the server and seeds one
 * account with centre records and a role. It then calls open, which fills SdkSession, shows the
 * float window and opens the SDK dialog, and keeps the dialog fragment in host. The helpers view,
 * dialogView, text and toast read the screen. click and until drive the main looper, and mine and
 * seedItem read the account's mall records and the server's seeded mall data to check what the
 * clicks changed.
 */
package com.weldeno.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallero.api.R;
import com.weldeno.base.MuuConsts;
import com.weldeno.moduel.account.bean.PointMallBean;
import com.weldeno.moduel.game.InGame;
import com.weldeno.moduel.init.MuuFloatClass;
import com.weldeno.local.SdkSession;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.SpUtil;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Account;
import server.PlatformServer;

/** Account centre driven by clicks: gifts, coupons, VIP pages, VIP gift, point mall, goods exchange. */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreMallTest {
    /**
     * Orientation codes passed to SdkSession.init; 2 and 1 match Android's landscape and portrait
     * Configuration values.
     */
    private static final int LAND = 2, PORT = 1;
    private PlatformServer server;
    private Activity activity;
    private Account account;
    /**
     * Set by open inside its until condition; every view lookup in this class goes through it.
     */
    private DialogFragment host;

    @Before
    public void setUp() throws Exception {
        // PlatformServer is a shared instance, so reset clears what earlier tests stored before
        // this test seeds its own account.
        server = PlatformServer.get();
        server.reset();
        InGame.forgetLastRun();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a VIP4 player (1500 exp) with 1000 points and the role "Knight" in server 1
        account = server.newAccount(0, "vip@mail.example", CryptionUtil.encodeMd5("secret"));
        // The seeded points and exp feed the expected numbers below: 1000 points and 1500 exp,
        // which shows as VIP 4 with 500 exp to go.
        account.extra.put("centre", new JSONObject("{user_points:1000,user_exp:1500,add_time:'2024-05-01 10:00:00',"
                + "orders:[],coins:[],point_orders:[]}"));
        // The role key "1/r77" joins server number and role id; vip_gifts records use the same
        // key.
        account.extra.put("game", new JSONObject("{roles:{'1/r77':{server_no:'1',role_id:'r77',role_name:'Knight'}},events:[]}"));
    }

    @After
    public void tearDown() throws Exception {
        // Lets pending background work finish before the next test resets the server and clears
        // the session.
        InGame.settle();
        SdkSession.clear();
    }

    @Test
    public void giftIsClaimedAndShownInMyGiftsWithItsCode() throws Exception {
        open(LAND);
        String code = claimNewcomerPack();
        // The code shown in the success dialog must match what the server stored for gift 301
        // under this account.
        assertEquals(code, mine("gifts").getString("301"));
        assertEquals(36, seedItem("gifts", 0).getInt("claimed"));
        RecyclerView all = view(R.id.gift_recycler_view);
        // The first row's status changes once the list has reloaded after the claim, so it is
        // polled rather than read at once.
        until(() -> "Claimed".equals(text(all.getChildAt(0), R.id.gift_recevie_status_tv)));
        assertEquals("All claimed", text(all.getChildAt(1), R.id.gift_recevie_status_tv));

        click(view(R.id.my_gift_tv));
        RecyclerView my = view(R.id.my_gift_recycler_view);
        until(() -> my.getChildCount() == 1);
        assertEquals("Newcomer pack", text(my.getChildAt(0), R.id.my_gift_name_tv));
        assertEquals(code, text(my.getChildAt(0), R.id.my_gift_code_tv));
        // Tapping a row in My gifts copies its code, which is read back from the system clipboard.
        click(my.getChildAt(0));
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void secondClaimOfTheSameGiftIsRefused() throws Exception {
        open(LAND);
        String code = claimNewcomerPack();
        RecyclerView all = view(R.id.gift_recycler_view);
        until(() -> "Claimed".equals(text(all.getChildAt(0), R.id.gift_recevie_status_tv)));
        click(all.getChildAt(0));
        // The client still offers the claim dialog, and the refusal comes from the server as a
        // toast; the stored code and claimed count must stay the same.
        click(dialogView(R.id.sure_receive_btn));
        until(() -> "You have already claimed this gift".equals(toast()));
        assertEquals(code, mine("gifts").getString("301"));
        assertEquals(36, seedItem("gifts", 0).getInt("claimed"));
    }

    @Test
    public void couponIsReceivedOwnedAndUsed() throws Exception {
        open(LAND);
        click(view(R.id.main_linearlayout_customer));
        RecyclerView list = view(R.id.coupon_list_recycler_view);
        // Two coupons are seeded, and the first one is the "Spend 100, Bonus 10" coin coupon.
        until(() -> list.getChildCount() == 2);
        assertEquals("Spend 100\nBonus 10", text(list.getChildAt(0), R.id.coupon_content_tv));
        click(list.getChildAt(0));
        click(dialogView(R.id.dialog_sure_btn));
        until(() -> "Coupon received".equals(toast()));
        assertTrue(mine("coupons").has("401"));

        // After receiving, the centre switches to the My coupons page. The earlier list reference
        // is stale, so each poll looks the view up again by id.
        until(() -> view(R.id.my_coupon_recyclerview) != null
                && ((RecyclerView) view(R.id.my_coupon_recyclerview)).getChildCount() == 1);
        RecyclerView mineList = view(R.id.my_coupon_recyclerview);
        assertTrue(view(R.id.can_use_coupon_tv).isSelected());
        assertEquals("Recharge bonus", text(mineList.getChildAt(0), R.id.coupon_title_tv));
        assertEquals("Use", text(mineList.getChildAt(0), R.id.receive_coupon_tv));
        click(mineList.getChildAt(0));
        Intent web = shadowOf(activity).getNextStartedActivity();
        // Using a coin coupon opens the recharge site through the autoLogin URL for app 1001.
        assertTrue(web.getDataString(), web.getDataString().contains("login/autoLogin?game_id=1001&userid="));

        click(view(R.id.available_coupon_tv));
        // Back on the available list, the received coupon is gone and one coupon remains of the
        // two.
        until(() -> view(R.id.coupon_list_recycler_view) != null
                && ((RecyclerView) view(R.id.coupon_list_recycler_view)).getChildCount() == 1);
    }

    @Test
    public void vipLevelPrivilegesAndRuleInLandscape() throws Exception {
        open(LAND);
        click(view(R.id.linear_layout_vip_interests));
        until(() -> "VIP 4".equals(text(host.getView(), R.id.vip_level_tv)));
        // The progress is exp over the next threshold: 1500 exp plus 500 to go gives 2000, and
        // 1500 / 2000 = 75.
        assertEquals("To the next level: 500 EXP", text(host.getView(), R.id.level_exp_tv));
        assertEquals(75, ((ProgressBar) view(R.id.user_level_pb)).getProgress());
        RecyclerView levels = view(R.id.level_recyclerview);
        until(() -> levels.getChildCount() > 1);
        // the padding entries at both ends of the strip are left as they are: no crown, not dimmed
        RecyclerView.Adapter strip = levels.getAdapter();
        // Item 0 and the last item of the level strip are padding entries. Position 1 is VIP0,
        // which gets a crown background.
        RecyclerView.ViewHolder padding = strip.createViewHolder(levels, 0);
        strip.bindViewHolder(padding, 0);
        assertNull(padding.itemView.findViewById(R.id.user_vip_level_img).getBackground());
        assertEquals(1f, padding.itemView.findViewById(R.id.user_vip_level_img).getAlpha(), 0f);
        RecyclerView.ViewHolder vip0 = strip.createViewHolder(levels, 0);
        strip.bindViewHolder(vip0, 1);
        assertNotNull(vip0.itemView.findViewById(R.id.user_vip_level_img).getBackground());
        // In landscape the rule page is shown beside the level strip from the start.
        assertNotNull(view(R.id.vip_rule_recyclerview));
        RecyclerView grid = view(R.id.vip_privilege_recyclerview);
        until(() -> grid.getAdapter().getItemCount() == 7);
        // Grid module i opens the page at index i. Each page counts as loaded once its adapter has
        // more than two rows.
        int[] pages = {R.id.vip_CheckinPoints_Rule_RecyclerView, R.id.vip_gift_recyclerview, R.id.vip_coupon_recyclerview,
                R.id.vip_recharge_recyclerview, R.id.vip_stolen_recyclerview, R.id.vip_encounter_recyclerview,
                R.id.vip_misoperation_recyclerview};
        for (int i = 0; i < pages.length; i++) {
            click(item(grid, i).findViewById(R.id.vip_module));
            int page = pages[i];
            until(() -> view(page) != null && ((RecyclerView) view(page)).getAdapter().getItemCount() > 2);
            if (page == R.id.vip_encounter_recyclerview) {
                // The encounter page shows the account's add_time from the seeded centre record.
                assertEquals("Registered: 2024-05-01 10:00:00", text(host.getView(), R.id.vip_meet_time));
            }
        }
        // Tapping a level crown in the strip brings the rule page back.
        click(item(levels, 1).findViewById(R.id.user_vip_level_img));
        until(() -> view(R.id.vip_rule_recyclerview) != null);
    }

    @Test
    public void vipPrivilegePagesAndRuleInPortrait() throws Exception {
        open(PORT);
        click(view(R.id.linear_layout_vip_interests));
        until(() -> "VIP 4".equals(text(host.getView(), R.id.vip_level_tv)));
        RecyclerView grid = view(R.id.vip_privilege_recyclerview);
        until(() -> grid.getAdapter().getItemCount() == 7);
        // Index 7 is the rule page, which is reached from the level strip instead of the grid.
        // That is why the loop branches on i < 7.
        int[] pages = {R.id.vip_CheckinPoints_Rule_RecyclerView, R.id.vip_gift_recyclerview, R.id.vip_coupon_recyclerview,
                R.id.vip_recharge_recyclerview, R.id.vip_stolen_recyclerview, R.id.vip_encounter_recyclerview,
                R.id.vip_misoperation_recyclerview, R.id.vip_rule_recyclerview};
        for (int i = 0; i < pages.length; i++) {
            if (i < 7) {
                click(item(grid, i).findViewById(R.id.vip_module));
            } else {
                RecyclerView levels = view(R.id.level_recyclerview);
                click(item(levels, 1).findViewById(R.id.user_vip_level_img));
            }
            int page = pages[i];
            // In portrait each page replaces the grid. The back tab must remove the page and show
            // the grid again before the next module is tried.
            until(() -> view(page) != null && view(page).isShown());
            assertFalse(grid.isShown());
            click(view(R.id.top_tab_back));
            until(() -> view(page) == null && grid.isShown());
        }
    }

    @Test
    public void vipGiftIsClaimedForARole() throws Exception {
        open(LAND);
        click(view(R.id.linear_layout_vip_interests));
        RecyclerView grid = view(R.id.vip_privilege_recyclerview);
        until(() -> grid.getAdapter().getItemCount() == 7);
        click(item(grid, 1).findViewById(R.id.vip_module));
        // The gift page loads the player's servers and roles; one role, Knight on server 1, is
        // seeded.
        until(() -> view(R.id.role_spinner) != null && ((Spinner) view(R.id.role_spinner)).getCount() == 1);
        assertEquals("S1 Dawn", ((Spinner) view(R.id.service_spinner)).getSelectedItem());
        assertEquals("Knight", ((Spinner) view(R.id.role_spinner)).getSelectedItem());
        click(view(R.id.receive_vip_gift));
        assertEquals("Role  :  Knight", ((TextView) dialogView(R.id.role_tv)).getText().toString());
        assertEquals("100 points", ((TextView) dialogView(R.id.vip_gift_points)).getText().toString());
        click(dialogView(R.id.sure_receive_btn));
        until(() -> "VIP gift claimed".equals(toast()));
        assertEquals(100, mine("vip_gifts").getInt("1/r77"));
        // 1000 seeded points plus the gift's 100 points gives 1100.
        assertEquals(1100, account.extra.getJSONObject("centre").getInt("user_points"));
    }

    @Test
    public void pointMallShowsTypesAndGoods() throws Exception {
        open(PORT);
        click(view(R.id.linear_layout_point_mall));
        RecyclerView types = view(R.id.point_mall_type_recyclerview);
        RecyclerView goods = view(R.id.recyclerview_point_mall);
        until(() -> types.getChildCount() == 2 && goods.getChildCount() == 2);
        assertEquals("Gold x1000", text(goods.getChildAt(0), R.id.goods_name));
        // The price text may pad with several spaces, so runs of spaces are collapsed before
        // comparing.
        assertEquals("50 points", text(goods.getChildAt(0), R.id.goods_point).replaceAll(" +", " "));
        click(types.getChildAt(1));
        until(() -> goods.getChildCount() == 1 && "Game T-shirt".equals(text(goods.getChildAt(0), R.id.goods_name)));
        // Physical goods cost points plus a cash part in VND.
        assertEquals("300 points + 20000 VND", text(goods.getChildAt(0), R.id.goods_point).replaceAll(" +", " "));
        click(goods.getChildAt(0));
        String url = shadowOf(activity).getNextStartedActivity().getDataString();
        assertTrue(url, url.endsWith("&redirect_type=go_point_shop"));
    }

    @Test
    public void goodsWithAnEmptyNumberAreNoNetworkError() throws Exception {
        // Goods item 2 belongs to the second type. A blank total must leave that type's list empty
        // without a network-error toast.
        seedItem("goods", 2).put("total", "");
        open(PORT);
        click(view(R.id.linear_layout_point_mall));
        RecyclerView types = view(R.id.point_mall_type_recyclerview);
        RecyclerView goods = view(R.id.recyclerview_point_mall);
        until(() -> types.getChildCount() == 2 && goods.getChildCount() == 2);
        click(types.getChildAt(1));
        // Nothing visible changes to poll for, so background work is settled before the empty list
        // is checked.
        InGame.settle();
        assertEquals(0, goods.getAdapter().getItemCount());
        assertNull(toast());
    }

    @Test
    public void virtualGoodsAreExchangedForPoints() throws Exception {
        // Virtual goods priced at 50 points. The exchange should cut the balance from 1000 to 950,
        // mark one unit used and record an order.
        openGoods(new PointMallBean("501", "", "Gold x1000", "<p>1000 gold</p>", 50, 1, 0, 100, 0, 5, 0, 2, 1, "0"));
        click(dialogView(R.id.exchange_sure));
        // After a successful exchange the centre returns to the mall list.
        until(() -> view(R.id.recyclerview_point_mall) != null);
        until(() -> dialogView(R.id.gift_code_tv) != null);
        assertTrue(((TextView) dialogView(R.id.gift_code_tv)).getText().toString().startsWith("GOLD-"));
        assertEquals(950, account.extra.getJSONObject("centre").getInt("user_points"));
        assertEquals("1", seedItem("goods", 0).getString("used"));
        assertEquals("Gold x1000", account.extra.getJSONObject("centre").getJSONArray("point_orders")
                .getJSONObject(0).getString("goods_name"));
    }

    @Test
    public void realGoodsAreSentToTheAddressGiven() throws Exception {
        // Physical goods at 300 points plus 20000 VND, so the balance should fall from 1000 to
        // 700.
        openGoods(new PointMallBean("503", "", "Game T-shirt", "<p>T-shirt</p>", 300, 0, 3, 20, 0, 1, 0, 1, 2, "20000"));
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.real_goods_name_edit)).setText("Lan Tran");
        ((EditText) form.findViewById(R.id.real_goods_mobile_edit)).setText("0912345678");
        ((EditText) form.findViewById(R.id.real_goods_address_edit)).setText("12 Hang Bac, Hanoi");
        // Confirming the form hides its window rather than dismissing it. dialogView skips hidden
        // dialogs for that reason, which leaves the address confirmation on top.
        click(form.findViewById(R.id.exchange_sure));
        assertEquals(View.GONE, form.getWindow().getDecorView().getVisibility());
        assertTrue(((TextView) dialogView(R.id.address_content_tv)).getText().toString().contains("Address: 12 Hang Bac, Hanoi"));
        click(dialogView(R.id.exchange_sure));
        until(() -> view(R.id.recyclerview_point_mall) != null);
        JSONObject order = account.extra.getJSONObject("centre").getJSONArray("point_orders").getJSONObject(0);
        // The order's mobile is the typed number with the 84 area prefix and a hyphen in front.
        assertEquals("84-0912345678", order.getString("mobile"));
        assertEquals("Lan Tran", order.getString("receive_name"));
        assertEquals(700, account.extra.getJSONObject("centre").getInt("user_points"));
    }

    /** opens the gift tab, claims the first gift and returns the code the success dialog shows */
    private String claimNewcomerPack() throws Exception {
        click(view(R.id.main_linearlayout_gift));
        RecyclerView all = view(R.id.gift_recycler_view);
        until(() -> all.getChildCount() == 2);
        // The remaining share shown for the first seeded gift.
        assertEquals("Left 65%", text(all.getChildAt(0), R.id.gift_surplus_quantity));
        click(all.getChildAt(0));
        click(dialogView(R.id.sure_receive_btn));
        until(() -> dialogView(R.id.gift_code_tv) != null);
        String tips = ((TextView) dialogView(R.id.gift_received_success_tips)).getText().toString();
        assertEquals("You received Newcomer pack. Your gift code:", tips);
        String code = ((TextView) dialogView(R.id.gift_code_tv)).getText().toString();
        assertTrue(code, code.startsWith("NEW-"));
        click(dialogView(R.id.sure_tv));
        return code;
    }

    /** the goods page as CustomerSdkDialog.openGoodsFragment opens it, then its exchange button */
    private void openGoods(PointMallBean bean) throws Exception {
        open(LAND);
        // Waits until the centre has stored the player's 1000 points in shared preferences before
        // the goods page is opened directly.
        until(() -> "1000".equals(SpUtil.getString(activity, MuuConsts.SP_POINT_KEY, "")));
        ((CustomerSdkDialog) host).openGoodsFragment(bean);
        // The exchange button is polled until it is enabled, not only until it exists.
        until(() -> view(R.id.point_mall_exchange) != null && view(R.id.point_mall_exchange).isEnabled());
        click(view(R.id.point_mall_exchange));
    }

    private void open(int orientation) throws Exception {
        // Session fields are set by hand here, in place of a login flow; the token comes from the
        // server so that its calls accept it.
        SdkSession.init(activity, orientation);
        SdkSession s = SdkSession.getInstance();
        s.setAppId(1001);
        s.setAppKey(server.data().getJSONArray("apps").getJSONObject(0).getString("key"));
        s.setUserId(account.userId);
        s.setUserName(account.userName);
        s.setToken(server.newToken(account));
        MuuFloatClass.getInstance().showFloatWindow(activity, "1", false, false, null);
        MuuFloatClass.getInstance().openSdkDialog(activity, false);
        // The assignment inside the condition keeps host for later lookups. The wait also needs
        // the fragment's view, because every view lookup reads host.getView().
        until(() -> (host = (DialogFragment) activity.getFragmentManager().findFragmentByTag("android")) != null
                && host.getView() != null);
    }

    private JSONObject mine(String key) throws Exception {
        // The account's own mall records, which the server writes when gifts, coupons or VIP gifts
        // are claimed; this throws if the key has never been written.
        return account.extra.getJSONObject("mall").getJSONObject(key);
    }

    private JSONObject seedItem(String key, int i) throws Exception {
        // The server's shared seeded mall catalogue, as opposed to one account's records.
        return server.data().getJSONObject("mall").getJSONArray(key).getJSONObject(i);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // Returns null instead of throwing while the centre has no view, so until conditions can
        // poll it safely.
        return host.getView() == null ? null : (T) host.getView().findViewById(id);
    }

    /** the view of the topmost dialog on screen that has it */
    private static View dialogView(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the newest dialog down, skipping dismissed dialogs and those whose window was
        // hidden, such as the real-goods form after confirmation.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d.getWindow().getDecorView().getVisibility() == View.VISIBLE && d.findViewById(id) != null) {
                return d.findViewById(id);
            }
        }
        return null;
    }

    /** the row of an adapter position, scrolled into view */
    private static View item(RecyclerView rv, int position) {
        // Scrolling and then idling lets the layout bind a holder for the position; an unbound
        // position would make the lookup return null.
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        View v = root == null ? null : root.findViewById(id);
        // A missing root or view gives null, so comparisons in until conditions just fail and
        // retry.
        return v == null ? null : ((TextView) v).getText().toString();
    }

    private static String toast() {
        // The SDK's toasts use a custom view, and the message is read from its text field.
        return ShadowToast.getLatestToast() == null ? null : text(ShadowToast.getLatestToast().getView(), R.id.ch_toast_tv);
    }

    private static void click(View v) {
        assertNotNull("nothing to click", v);
        // Advances the looper one second before the tap so that work still pending on it has run
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        // The limit is ten real seconds. Each round advances the looper 100 ms of virtual time and
        // then sleeps 20 ms so background threads can deliver results.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // Fails the test when the condition never held within the time limit.
        fail("timed out");
    }
}
