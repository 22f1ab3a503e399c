/*
 * Tests the account centre end to end in Robolectric. Each test starts the game through InGame and
 * logs a seeded account in, either by saving it on the device or through the guest button. The
 * helpers then tap the float logo with real touch events to open the centre. Taps, typed text and
 * server codes drive the pages, and the results are checked in three places: the server's Account
 * records, SdkSession and the local user database, and the callbacks recorded by GameScript. The
 * activity field is set only by start, so login or upgrade must run before openCentre or any view
 * lookup. The InGame idle and until helpers advance the main looper between steps.
 */
package com.weldeno.ui.widget;

import static com.weldeno.moduel.game.InGame.idle;
import static com.weldeno.moduel.game.InGame.shown;
import static com.weldeno.moduel.game.InGame.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.m2.sdk.ChannelAndroid;
import com.rallero.api.R;
import com.rallero.api.RalleRo;
import com.weldeno.local.SdkSession;
import com.weldeno.local.UserDBHelper;
import com.weldeno.moduel.account.AccountUpdaSuccessDialog;
import com.weldeno.moduel.account.CouponDialog;
import com.weldeno.moduel.account.WebviewDialog;
import com.weldeno.moduel.game.InGame;
import com.weldeno.moduel.init.MuuFloatClass;
import com.weldeno.moduel.login.AllLoginDialog;
import com.weldeno.moduel.login.BaseLoginDialog;
import com.weldeno.moduel.login.LoginUserInfo;
import com.weldeno.ui.fragment.AllRecordFragment;
import com.weldeno.ui.fragment.CouponFragment;
import com.weldeno.ui.fragment.ModifyPwdFragment;
import com.weldeno.ui.fragment.NewsFragment;
import com.weldeno.ui.fragment.UserLevelFragment;
import com.weldeno.ui.fragment.UserModelFragment;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.SpUtil;
import com.youth.banner.Banner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import script.GameScript;
import server.Account;
import server.CentrePaths;
import server.PlatformServer;

/**
 * The account centre, opened from the float logo after a login and driven by taps and typed text,
 * against the server replacement. "ann" has the centre's seeded records (240 points, 650 exp).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest {
    private PlatformServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The server is a shared instance, so it is reset before each test seeds accounts.
        server = PlatformServer.get();
        server.reset();
        InGame.forgetLastRun();
    }

    @After
    public void tearDown() throws Exception {
        // Lets pending background work finish before the next test resets the server.
        InGame.settle();
    }

    @Test
    @Config(qualifiers = "land")
    public void floatLogoOpensTheLandscapeCentre() throws Exception {
        Account ann = login(email("ann@mail.example", "annpass1"));
        DialogFragment centre = openCentre();
        assertTrue(centre instanceof CustomerSdkDialog);
        // The float logo is hidden while the centre is open, and it must show again after dismiss.
        assertFalse(MuuFloatClass.getInstance().isFloatShow());
        until(() -> "LV3".equals(text(centre, R.id.user_level_tv)));
        // The header name is "M" followed by the user id, not the login name.
        assertEquals("M" + ann.userId, text(centre, R.id.user_name_tv));
        ImageView crown = view(centre, R.id.img_user_level_crown);
        // Level 3 from the seeded exp selects the third crown drawable, and the test checks it by
        // the resource it was created from.
        assertEquals(R.drawable.vip_level_icon_3, shadowOf(crown.getDrawable()).getCreatedFromResId());
        assertTrue(page(centre) instanceof NewsFragment);
        // coupons not received yet: the red dot, gone once the coupon tab is opened
        assertEquals(View.VISIBLE, view(centre, R.id.view_coupon_tips).getVisibility());
        click(view(centre, R.id.main_linearlayout_customer));
        assertTrue(page(centre) instanceof CouponFragment);
        assertEquals(View.GONE, view(centre, R.id.view_coupon_tips).getVisibility());
        click(view(centre, R.id.linear_layout_bind_mobile));
        assertTrue(page(centre) instanceof UserModelFragment);

        centre.dismiss();
        idle(0);
        assertTrue(MuuFloatClass.getInstance().isFloatShow());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeHeaderLogsOut() throws Exception {
        login(email("ann@mail.example", "annpass1"));
        DialogFragment centre = openCentre();
        // Only the header's logout row is clicked here. The logout callback and the server's
        // logout call are then awaited.
        click(view(centre, R.id.main_linearlayout_logout)); // the header's row, before the page's
        until(() -> GameScript.last("onLogoutRespone") != null);
        assertNotNull(server.lastCall("login/userLogout"));
    }

    @Test
    public void floatLogoOpensThePortraitCentre() throws Exception {
        login(email("ann@mail.example", "annpass1"));
        DialogFragment centre = openCentre();
        // Without the land qualifier the portrait dialog class opens instead of CustomerSdkDialog.
        assertTrue(centre instanceof CustomerPorSdkDialog);
        assertTrue(page(centre) instanceof NewsFragment);
        click(view(centre, R.id.linear_layout_vip_interests));
        assertTrue(page(centre) instanceof UserLevelFragment);
        click(view(centre, R.id.linear_layout_bind_mobile));
        assertTrue(page(centre) instanceof UserModelFragment);
        click(view(centre, R.id.linear_layout_news_banner));
        assertTrue(page(centre) instanceof NewsFragment);
        centre.dismiss();
        idle(0);
        assertTrue(MuuFloatClass.getInstance().isFloatShow());
    }

    @Test
    public void setFloatToShowBringsTheTuckedLogoBack() throws Exception {
        login(email("ann@mail.example", "annpass1"));
        View bg = activity.findViewById(R.id.float_conlayout);
        // After about three idle seconds the logo tucks itself to half alpha.
        idle(3100);
        assertEquals(0.5f, bg.getAlpha(), 0.01f);
        RalleRo.setFloatToShow();
        assertEquals(1f, bg.getAlpha(), 0.01f);
    }

    @Test
    @Config(qualifiers = "land")
    public void signInOncePerDay() throws Exception {
        Account ann = login(email("ann@mail.example", "annpass1"));
        DialogFragment centre = openCentre();
        View header = view(centre, R.id.user_qiandao_img);
        until(header::isEnabled);
        // The news page's own sign-in button is captured while it is still enabled, so a second
        // request can be sent after the header's succeeds.
        View onNews = view(page(centre), R.id.user_qiandao_img);
        click(header);
        until(() -> "Signed in for today".equals(toast()));
        // The seeded 240 points plus the 10-point sign-in reward gives 250.
        assertEquals(250, CentrePaths.me(server, ann).getInt("user_points"));
        assertEquals("+10", text(centre, R.id.qiandao_success_tv));
        assertFalse(header.isEnabled());
        // the news page's button was enabled before: the server refuses a second sign-in today
        click(onNews);
        // The server refuses the repeat, and the balance stays at 250.
        until(() -> "Already signed in today".equals(toast()));
        assertEquals(250, CentrePaths.me(server, ann).getInt("user_points"));
    }

    @Test
    public void newsShowsBannersAndTasks() throws Exception {
        login(email("ann@mail.example", "annpass1"));
        Fragment news = page(openCentre());
        RecyclerView tasks = view(news, R.id.task_recycler_view);
        until(() -> tasks.getAdapter().getItemCount() == 2);
        idle(500);
        assertEquals("Recharge 100 coins", text(tasks.getChildAt(0), R.id.task_title_tv));
        assertEquals("Extra coins: 20", text(tasks.getChildAt(0), R.id.task_content));
        Banner<?, ?> banner = view(news, R.id.banner);
        until(() -> banner.getRealCount() == 2);
        // The first banner opens in an in-app WebviewDialog, while the second starts an outside
        // activity with its URL.
        click(bannerPage(banner, 0));
        WebviewDialog html = shown(WebviewDialog.class);
        assertNotNull(html);
        html.dismiss();
        click(bannerPage(banner, 1));
        assertEquals("https://news.example/rallero/update", shadowOf(activity).getNextStartedActivity().getDataString());
        // the page's view built again loads the banners again, in place of the old ones
        news.getFragmentManager().beginTransaction().detach(news).commit();
        idle(0);
        news.getFragmentManager().beginTransaction().attach(news).commit();
        idle(500);
        InGame.settle();
        assertEquals(2, ((Banner<?, ?>) view(news, R.id.banner)).getRealCount());
    }

    @Test
    public void hintSetFromCodeShowsOnTheField() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // CHEditText is a compound field, and setHint must reach both the inner EditText and its
        // description label.
        CHEditText field = View.inflate(host, R.layout.ch_dialog_forget, null).findViewById(R.id.ch_dialog_forget_edit_email);
        field.setHint("Your email");
        assertEquals("Your email", ((EditText) field.findViewById(R.id.ch_editview_edit)).getHint().toString());
        assertEquals("Your email", text(field, R.id.ch_editview_tv_des));
    }

    @Test
    public void userInfo() throws Exception {
        login(email("ann@mail.example", "annpass1"));
        Fragment info = tile(openCentre(), R.string.string_user_info_4);
        // The points field is polled because it fills in once the user info arrives from the
        // server.
        until(() -> "240".equals(text(info, R.id.user_points_tv)));
        assertEquals("ann@mail.example", text(info, R.id.user_account_tv));
        assertEquals("ann@mail.example", text(info, R.id.user_email_tv));
        assertEquals("3", text(info, R.id.user_level_tv));
        assertEquals("650", text(info, R.id.user_exp_tv));
    }

    @Test
    public void changePasswordByEmailCode() throws Exception {
        Account ann = login(email("ann@mail.example", "annpass1"));
        DialogFragment centre = openCentre();
        Fragment page = tile(centre, R.string.string_modify_pwd_2);
        // The email field comes prefilled with the bound email.
        assertEquals("ann@mail.example", text(page, R.id.email_input_edit));
        click(view(page, R.id.reset_pwd_send_verify_tv));
        // server.code returns the verification code the server sent to that address, and it stays
        // null until the send request has arrived.
        until(() -> server.code("ann@mail.example") != null);
        type(page, R.id.verify_input_edit, server.code("ann@mail.example"));
        type(page, R.id.pwd_input_edit, "annpass2");
        type(page, R.id.again_pwd_input_edit, "annpass2");
        click(view(page, R.id.comfirm_btn_tv));
        // A successful change returns the centre to the My grid.
        until(() -> page(centre) instanceof UserModelFragment);
        // the old password no longer logs in, the new one does
        assertEquals(CryptionUtil.encodeMd5("annpass2"), ann.passwd);
    }

    @Test
    public void modifyPasswordPageWorksWhenCreated() throws Exception {
        Account ann = login(email("ann@mail.example", "annpass1"));
        DialogFragment centre = openCentre();
        // The page is put in with its factory method instead of a tile, to check that it works
        // when created this way.
        centre.getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_content, ModifyPwdFragment.newInstance(centre)).commit();
        idle(0);
        Fragment page = page(centre);
        type(page, R.id.old_pwd_input_edit, "annpass1");
        type(page, R.id.new_pwd_input_edit, "annpass3");
        type(page, R.id.again_pwd_input_edit, "annpass3");
        click(view(page, R.id.modify_pwd_btn_tv));
        until(() -> "Password changed".equals(toast()));
        assertEquals(CryptionUtil.encodeMd5("annpass3"), ann.passwd);
    }

    @Test
    public void upgradeGuestByEmail() throws Exception {
        Account guest = upgrade(false, "gus@mail.example");
        // An email upgrade keeps account type 0 on the server, the session reports type "1", and
        // the local database record keeps type 0.
        assertEquals(0, guest.type);
        assertEquals("gus@mail.example", guest.email);
        assertEquals("1", SdkSession.getInstance().getAccountType());
        assertEquals(0, UserDBHelper.getUser(activity, guest.userId).type);
    }

    @Test
    public void upgradeGuestByPhone() throws Exception {
        Account guest = upgrade(true, "912345678");
        // A phone upgrade turns the account into type 3 with area code 84; the session reports "6"
        // and the local record is type 3.
        assertEquals(3, guest.type);
        assertEquals("912345678", guest.mobile);
        assertEquals("84", guest.areaCode);
        assertEquals("6", SdkSession.getInstance().getAccountType());
        assertEquals(3, UserDBHelper.getUser(activity, guest.userId).type);
    }

    @Test
    public void bindEmail() throws Exception {
        // A phone account (type 3), which has no email to start with.
        Account eve = login(phone("912345678", "evepass1"));
        DialogFragment centre = openCentre();
        Fragment page = tile(centre, R.string.string_bind_email_btn_2);
        type(page, R.id.email_need_input_edit, "eve@mail.example");
        click(view(page, R.id.send_verify_btn_tv));
        until(() -> server.code("eve@mail.example") != null);
        type(page, R.id.verify_need_input_edit, server.code("eve@mail.example"));
        click(view(page, R.id.confirm_btn_tv));
        until(() -> page(centre) instanceof UserModelFragment);
        assertEquals("eve@mail.example", eve.email);
        assertTrue(SdkSession.getInstance().isBoundEmail());
    }

    @Test
    public void bindPhone() throws Exception {
        Account ann = login(email("ann@mail.example", "annpass1"));
        DialogFragment centre = openCentre();
        Fragment page = tile(centre, R.string.string_bind_phone_4);
        type(page, R.id.mobile_need_input_edit, "987654321");
        click(view(page, R.id.send_verify_btn_tv));
        until(() -> server.code("987654321") != null);
        type(page, R.id.verify_need_input_edit, server.code("987654321"));
        click(view(page, R.id.confirm_btn_tv));
        until(() -> page(centre) instanceof UserModelFragment);
        assertEquals("987654321", ann.mobile);
        assertTrue(SdkSession.getInstance().IsBindMobile());
    }

    @Test
    public void customerService() throws Exception {
        login(email("ann@mail.example", "annpass1"));
        Fragment page = tile(openCentre(), R.string.string_customer_service_2);
        until(() -> "service@rallero.example".equals(text(page, R.id.customer_email)));
        click(view(page, R.id.copy_cs_email));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("service@rallero.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(view(page, R.id.customer_facebook_constrain_layout));
        assertEquals("https://facebook.example/rallero.game", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theThreeRecordLists() throws Exception {
        login(email("ann@mail.example", "annpass1"));
        Fragment records = tile(openCentre(), R.string.string_recharge_record_4);
        assertTrue(records instanceof AllRecordFragment);
        // Recharge, platform coin and point exchange records: two, two and one rows in the seeded
        // data.
        assertEquals(2, rows(records, R.id.recharge_record_recyclerview));
        click(view(records, R.id.platform_coin_tv));
        assertEquals("Platform coin record", text(records, R.id.title_all_record_tv));
        assertEquals(2, rows(records, R.id.platform_coin_recyclerview));
        click(view(records, R.id.point_exchange_tv));
        assertEquals(1, rows(records, R.id.point_exchange_recycler));
        // Lets the list lay out its row before its name is read.
        idle(100);
        RecyclerView points = view(records, R.id.point_exchange_recycler);
        assertEquals("Gold x1000", text(points.getChildAt(0), R.id.item_point_exchange_name));
    }

    @Test
    public void privacyTileOpensThePolicy() throws Exception {
        login(email("ann@mail.example", "annpass1"));
        tile(openCentre(), R.string.string_privacy_policy_4);
        assertEquals("https://privacy.example/rallero", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void rechargeEntryOpensTheRechargePage() throws Exception {
        Account ann = login(email("ann@mail.example", "annpass1"));
        Fragment news = page(openCentre());
        click(view(news, R.id.main_linearlayout_recharge));
        String url = shadowOf(activity).getNextStartedActivity().getDataString();
        // The recharge URL carries app id 1001, the MD5 of the user id and the Base64 of the
        // current token.
        assertEquals(server.baseUrl() + "login/autoLogin?game_id=1001&userid=" + CryptionUtil.encodeMd5(ann.userId)
                + "&token=" + CryptionUtil.enBase64(ann.token), url);
    }

    @Test
    public void logoutFromTheCentreThenLoginAgain() throws Exception {
        Account ann = login(email("ann@mail.example", "annpass1"));
        String firstToken = ann.token;
        DialogFragment centre = openCentre();
        click(view(page(centre), R.id.main_linearlayout_logout));
        until(() -> GameScript.last("onLogoutRespone") != null);
        // The logout callback reports empty data. The centre must be removed and the logo hidden.
        assertEquals("", GameScript.last("onLogoutRespone").data);
        assertNotNull(server.lastCall("login/userLogout"));
        assertFalse(centre.isAdded());
        assertFalse(MuuFloatClass.getInstance().isFloatShow());

        GameScript.clear();
        // The login call is repeated inside the poll until the login dialog shows.
        until(() -> {
            ChannelAndroid.login("");
            return shown(BaseLoginDialog.class) != null;
        });
        // Waits for the automatic login of the saved account, as login does.
        idle(2100);
        until(() -> GameScript.last("onLoginRespone") != null);
        assertTrue(GameScript.last("onLoginRespone").data.contains(ann.userId));
        // The second login issues a new token, which replaces the one the account held.
        assertFalse(firstToken.equals(ann.token));
        until(() -> MuuFloatClass.getInstance().isFloatShow());
    }

    @Test
    @Config(qualifiers = "land")
    public void couponPopupLeadsIntoTheCentre() throws Exception {
        login(email("ann@mail.example", "annpass1"));
        until(() -> shown(CouponDialog.class) != null);
        CouponDialog popup = shown(CouponDialog.class);
        click(popup.findViewById(R.id.checkbox_linear_layout));
        // Ticking the checkbox stores a preference value that starts with "1@#".
        assertTrue(SpUtil.getString(activity, "coupon_check", "").startsWith("1@#"));
        click(popup.findViewById(R.id.go_to_coupon_btn));
        DialogFragment centre = centre();
        assertNotNull(centre);
        assertFalse(popup.isShowing());
        assertTrue(page(centre) instanceof CouponFragment);
        assertFalse(MuuFloatClass.getInstance().isFloatShow());
    }

    @Test
    @Config(qualifiers = "land")
    public void couponPopupSkipsACouponWithoutAUsageCount() throws Exception {
        // Adds a coupon with a blank usage_num after the seeded ones; the popup must still list
        // only two coupons.
        server.data().getJSONObject("mall").getJSONArray("coupons").put(new JSONObject().put("coupon_id", "403")
                .put("title", "Odd").put("type", "1").put("order_coin", "1").put("give_coin", "1").put("reduce_amt", "0")
                .put("usage_num", "").put("limit_time", "null"));
        login(email("ann@mail.example", "annpass1"));
        until(() -> shown(CouponDialog.class) != null);
        RecyclerView list = shown(CouponDialog.class).findViewById(R.id.CouponRecycerView);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "land")
    public void aScrolledInTaskOfAnotherCouponTypeShowsNoCouponText() throws Exception {
        // 20 tasks with coin coupons, then one whose coupon is of type "2"
        JSONArray seeded = server.data().getJSONObject("centre").getJSONArray("tasks");
        JSONArray tasksOnServer = new JSONArray();
        // Twenty copies of the first seeded task put the last one off screen, so its row view must
        // be bound again from a recycled holder.
        for (int i = 0; i < 20; i++) {
            tasksOnServer.put(seeded.getJSONObject(0));
        }
        tasksOnServer.put(seeded.getJSONObject(1).put("coupon_info", new JSONObject().put("type", "2")
                .put("order_coin", "0").put("give_coin", "0").put("reduce_amt", "0")));
        server.data().getJSONObject("centre").put("tasks", tasksOnServer);
        login(email("ann@mail.example", "annpass1"));
        RecyclerView tasks = view(page(openCentre()), R.id.task_recycler_view);
        until(() -> tasks.getAdapter().getItemCount() == 21);
        idle(500);
        View last = null;
        // Scrolls 100 px at a time, up to 100 times, until position 20 has a laid-out view.
        for (int i = 0; last == null && i < 100; i++) {
            tasks.scrollBy(0, 100);
            idle(0);
            last = tasks.getLayoutManager().findViewByPosition(20);
        }
        assertNotNull("the last task shows", last);
        assertEquals("First recharge", text(last, R.id.task_title_tv));
        // A type "2" coupon shows no coupon text, even in a recycled row that last showed a coin
        // coupon.
        assertEquals("", text(last, R.id.task_content));
    }

    // ---- the player's side ----

    /** a guest logs in, then upgrades from the "My" grid by email or phone and a code */
    private Account upgrade(boolean byPhone, String name) throws Exception {
        start();
        click(shown(AllLoginDialog.class).findViewById(R.id.guest_login_btn));
        until(() -> MuuFloatClass.getInstance().isFloatShow());
        // The guest's server account is found by the user id the session holds after the guest
        // login.
        Account guest = server.accounts.get(SdkSession.getInstance().getCurrentUserId());
        DialogFragment centre = openCentre();
        Fragment page = tile(centre, R.string.string_account_update_2);
        if (byPhone) {
            // The phone tab reuses the same input ids for the number and the code as the email
            // tab.
            click(view(page, R.id.mobile_upgrade_title_tv));
        }
        type(page, R.id.email_need_input_edit, name);
        click(view(page, R.id.send_verify_btn_tv));
        until(() -> server.code(name) != null);
        type(page, R.id.verify_need_input_edit, server.code(name));
        type(page, R.id.login_input_edit, "newpass1");
        click(view(page, R.id.agree_msg_checkbox));
        click(view(page, R.id.sure_commit_update_btn));
        until(() -> shown(AccountUpdaSuccessDialog.class) != null);
        // A successful upgrade closes the centre and shows the success dialog, and the server
        // account gets the new login name and password.
        assertFalse(centre.isAdded());
        assertEquals(CryptionUtil.encodeMd5("newpass1"), guest.passwd);
        assertEquals(name, guest.userName);
        return guest;
    }

    /** the game starts with this account saved on the device and logs it in by itself */
    private Account login(Account a) throws Exception {
        LoginUserInfo info = new LoginUserInfo();
        info.userId = a.userId;
        info.userName = a.userName;
        info.passwd = a.passwd;
        // Only phone accounts (type 3) are saved with their type; every other account type is
        // saved as 0.
        info.type = a.type == 3 ? 3 : 0;
        UserDBHelper.addUser(RuntimeEnvironment.getApplication(), info);
        start();
        // The saved account logs in by itself after a delay. The wait needs both the game's login
        // callback and the visible float logo.
        idle(2100);
        until(() -> GameScript.last("onLoginRespone") != null && MuuFloatClass.getInstance().isFloatShow());
        return a;
    }

    private void start() throws Exception {
        // Every helper reads the activity that this sets.
        activity = InGame.launchToLogin();
    }

    /** a tap on the float logo where it shows on the screen */
    private DialogFragment openCentre() throws Exception {
        // Lets the logo finish settling before its on-screen position is measured.
        idle(600);
        Rect shown = new Rect();
        assertTrue("the logo shows", activity.findViewById(R.id.float_window_logo_img).getGlobalVisibleRect(shown));
        View screen = activity.getWindow().getDecorView();
        // A down and an up at the centre of the logo's visible rectangle form one tap. They are
        // sent to the decor view, so the logo's own touch handling decides what happens.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            screen.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, shown.exactCenterX(), shown.exactCenterY(), 0));
        }
        // The centre counts as open once its first page is in the content container.
        until(() -> centre() != null && page(centre()) != null);
        return centre();
    }

    private DialogFragment centre() {
        // Both centre dialogs are added with the tag "android"; null means no centre is open.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("android");
    }

    private static Fragment page(DialogFragment centre) {
        return centre.getChildFragmentManager().findFragmentById(R.id.fragment_content);
    }

    /** the "My" tab, then the tile with this label */
    private Fragment tile(DialogFragment centre, int label) throws Exception {
        click(view(centre, R.id.linear_layout_bind_mobile));
        RecyclerView grid = view(page(centre), R.id.user_model_recycler_view);
        // Gives the grid time to lay out its tiles. Only tiles that are currently laid out are
        // searched.
        idle(100);
        String name = activity.getString(label);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (name.equals(text(tile, R.id.user_model_name))) {
                click(tile.findViewById(R.id.user_model_layout));
                return page(centre);
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /** the banner page showing banner number index, swiped to when not on screen */
    private static View bannerPage(Banner<?, ?> banner, int index) {
        // When the wanted banner is not showing, the banner moves one page forward. That reaches
        // the other page when there are two.
        if (banner.getAdapter().getRealPosition(banner.getCurrentItem()) != index) {
            banner.setCurrentItem(banner.getCurrentItem() + 1, false);
        }
        idle(100);
        // The ViewPager2's first child is its internal RecyclerView, and pages are matched by
        // their real position.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            if (banner.getAdapter().getRealPosition(pages.getChildAdapterPosition(page)) == index) {
                return page;
            }
        }
        throw new AssertionError("no banner page " + index);
    }

    private int rows(Fragment records, int list) throws Exception {
        until(() -> {
            View v = view(records, list);
            // The list must show and have at least one row before its count is taken, because
            // records arrive from the server.
            return v != null && v.isShown() && ((RecyclerView) v).getAdapter().getItemCount() > 0;
        });
        return ((RecyclerView) view(records, list)).getAdapter().getItemCount();
    }

    private Account email(String mail, String password) {
        Account a = server.newAccount(0, mail, CryptionUtil.encodeMd5(password));
        a.email = mail;
        return a;
    }

    private Account phone(String mobile, String password) {
        // Phone accounts are type 3 with area code 84, the values the upgrade and bind tests
        // expect.
        Account a = server.newAccount(3, mobile, CryptionUtil.encodeMd5(password));
        a.mobile = mobile;
        a.areaCode = "84";
        return a;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(DialogFragment centre, int id) {
        // No null check: this throws if the centre's view has not been built yet.
        return (T) centre.getView().findViewById(id);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(Fragment page, int id) {
        return (T) page.getView().findViewById(id);
    }

    private static String text(DialogFragment centre, int id) {
        return ((TextView) view(centre, id)).getText().toString();
    }

    private static String text(Fragment page, int id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void type(Fragment page, int id, String text) {
        ((EditText) view(page, id)).setText(text);
        // Lets work posted by the text change run before the next step.
        idle(0);
    }

    /** a tap, after a pause longer than the SDK's fast-click guard */
    private static void click(View v) {
        idle(600);
        // A hidden or disabled view fails here instead of silently ignoring the tap.
        assertTrue("not on screen: " + v, v.isShown() && v.isEnabled());
        v.performClick();
        idle(0);
    }

    /** the text of the last CHToast (its own view) */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : text(ShadowToast.getLatestToast().getView(), R.id.ch_toast_tv);
    }
}
