/*
 * A full-screen account-centre dialog that pages between child fragments in one content container,
 * chosen by a left-hand column of tabs. While it shows, the floating window is hidden, and it is
 * shown again on dismiss. On creation it fills the header from the session and cached preferences,
 * then asks the server for level, sign-in state and badge flags. Recharge opens an auto-login web
 * page. Logout hands control to the account-switch manager and reports back through the login
 * callback. Child fragments receive this dialog and call back into the public methods to move to
 * other pages.
 */
package com.weldeno.ui.widget;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldeno.base.MuuConsts;
import com.weldeno.http.HttpConsts;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.account.bean.PointMallBean;
import com.weldeno.moduel.init.SwitchAccountMgr;
import com.weldeno.moduel.logout.LogoutRequestApi;
import com.weldeno.ui.fragment.AccountUpgradeFragment;
import com.weldeno.ui.fragment.AllRecordFragment;
import com.weldeno.ui.fragment.BindEmailFragment;
import com.weldeno.ui.fragment.BindPhoneFragment;
import com.weldeno.ui.fragment.CheckInPointsFragment;
import com.weldeno.ui.fragment.CouponFragment;
import com.weldeno.ui.fragment.CustomerServiceFragment;
import com.weldeno.ui.fragment.EncounterWelfareFragment;
import com.weldeno.ui.fragment.ForgetPwdFragment;
import com.weldeno.ui.fragment.GiftFragment;
import com.weldeno.ui.fragment.GoodsDetailsFragment;
import com.weldeno.ui.fragment.MisoperationRecoveryFragment;
import com.weldeno.ui.fragment.MyFragment;
import com.weldeno.ui.fragment.NewsFragment;
import com.weldeno.ui.fragment.PointMallFragment;
import com.weldeno.ui.fragment.StolenRecoveryFragment;
import com.weldeno.ui.fragment.UserLevelFragment;
import com.weldeno.ui.fragment.UserModelFragment;
import com.weldeno.ui.fragment.VipCouponFragment;
import com.weldeno.ui.fragment.VipGiftFragment;
import com.weldeno.ui.fragment.VipRechargeFragment;
import com.weldeno.ui.fragment.VipRuleFragment;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.ScreenUtil;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.ViewUtil;
import com.weldeno.utils.WebviewUtils;
import com.rallero.api.LoginCallBack;
import com.rallero.api.R;

import java.util.Map;

public class CustomerSdkDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Tab rows at 74, 76, 100 and 102 each hold an ImageView as child 0 and a TextView as child 1;
     * setModelClick and setOtherModel depend on that child order when they swap them.
     */
    private RelativeLayout newsBannerLayout;

    private RelativeLayout vipInterestsLayout;

    private LinearLayout couponLayout;

    private LinearLayout giftLayout;

    private LinearLayout rechargeLayout;

    private LinearLayout logoutLayout;

    /**
     * Hidden by show and shown again by onDismiss; it is set only by the three-argument
     * constructor.
     */
    private MuuFloatWindow muuFloatWindow;

    /**
     * When true, the dialog opens on the coupon page instead of the news page; read once in
     * initView.
     */
    private boolean isCoupon;

    /**
     * Kept from onAttach and used by the network callbacks for resources, toasts, preferences and
     * runOnUiThread.
     */
    private Activity mActivity;

    private TextView userNameTv;

    private TextView userLevelTv;

    private ConstraintLayout userLevelLayout;

    /**
     * Float-up-and-fade animation, built once in setSignInAnimation and replayed on each
     * successful sign-in.
     */
    private AnimationSet set;

    private RelativeLayout bindPhoneLayout;

    private RelativeLayout pointMallLayout;

    private ImageView vipLvImg, signInImg;

    private TextView signInTips, signInSuccessTv;

    /**
     * Badge dots on the coupon and gift tabs, switched by setTips and hidden for good when their
     * tab is clicked.
     */
    private View couponViewTips, giftViewTips;

    /**
     * Told of logout only after SwitchAccountMgr finishes its switch; it may be null, and the
     * logout callback checks for that.
     */
    private LoginCallBack loginCallBack;

    /**
     * Used when the framework recreates the fragment; the float window and callback then stay
     * null, which is why onCreate dismisses a restored instance.
     */
    public CustomerSdkDialog() {
    }

    public CustomerSdkDialog(MuuFloatWindow muuFloatWindow, boolean isCoupon, LoginCallBack loginCallBack) {
        this.muuFloatWindow = muuFloatWindow;
        this.loginCallBack = loginCallBack;
        this.isCoupon = isCoupon;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, 0);
        // A restored instance has no float window or callback, so it closes itself at once instead
        // of showing with missing state.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Untitled and centred, with an empty ColorDrawable as the window background, so the
        // inflated layout's own background is all that shows; a touch outside closes it.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.windowAnimations = R.style.sdk_left_animation;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable());
        // Inflated with no parent; the final window size is set later in onResume, not by layout
        // params here.
        View rootView = inflater.inflate(R.layout.muu_sdk_dialog, null);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mActivity = activity;
        // Density is adjusted on attach and again in onResume, before the layout is inflated or
        // resized.
        ScreenUtil.modifyDensity(activity.getApplication(), activity);

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Hides the floating window while the dialog is up; onDismiss brings it back, including a
        // dismiss caused by logoutAccount.
        muuFloatWindow.hide();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (muuFloatWindow != null) {
            muuFloatWindow.reShow();
        }
    }

    /**
     * Fetches level, sign-in, badge and points data and applies it to the header. For example,
     * user_level "3" shows "LV3" and loads the drawable named "vip_level_icon_3"; a missing level
     * turns into the text "null" in both. It also caches user_points in preferences under
     * SP_POINT_KEY.
     */
    public void getUserInfo() {
        UserRequestApi.getUserInfo(new IRequestListener<Map<String, String>>() {
            @Override
            public void success(Map<String, String> data) {
                LoadingDialog.stop();
                final String user_level = data.get("user_level");
                final String is_sign = data.get("is_sign");
                final String is_get_gift = data.get("is_get_gift");
                final String is_get_coupon = data.get("is_get_coupon");
                userLevelTv.setText("LV" + user_level);
                vipLvImg.setImageDrawable(mActivity.getResources().getDrawable(ViewUtil.getDrawableRs(mActivity, "vip_level_icon_" + user_level)));
                // is_sign "1" means today's sign-in is done, so the button is disabled; any other
                // value, including a missing key, enables it.
                boolean isSignShow = TextUtils.equals(is_sign, "1");
                if (isSignShow) {
                    setSignInStatus(true);
                } else {
                    setSignInStatus(false);
                }
                boolean isGift = TextUtils.equals(is_get_gift, "1");
                boolean isCoupon = TextUtils.equals(is_get_coupon, "1");
                setTips(isCoupon, isGift);
                String user_point = data.get("user_points");
                SpUtil.putString(mActivity, MuuConsts.SP_POINT_KEY, user_point);
            }

            @Override
            public void failed(int code, String errMsg) {
                CHToast.show(mActivity, errMsg);
            }
        });
    }

    /**
     * A dot shows only when the server flag is set and the tab has not been clicked yet. The
     * stored click flag defaults to true when absent, and onClick writes false, which nothing here
     * sets back. Server true plus stored false therefore gives GONE.
     */
    private void setTips(boolean isCoupon, boolean isGift) {
        boolean isCouponClickTips = SpUtil.getBoolean(mActivity, MuuConsts.SP_ISCLICK_COUPON, true);
        boolean isGiftClickTips = SpUtil.getBoolean(mActivity, MuuConsts.SP_ISCLICK_GIFT, true);
        couponViewTips.setVisibility(isCoupon&&isCouponClickTips ? View.VISIBLE : View.GONE);
        giftViewTips.setVisibility(isGift&&isGiftClickTips ? View.VISIBLE : View.GONE);
    }

    /**
     * Signed: half-transparent, hint hidden and the click disabled. Not signed: fully opaque, hint
     * shown and clickable. INVISIBLE keeps the hint's space, so the layout does not shift.
     */
    private void setSignInStatus(boolean isSign) {
        if (isSign) {
            signInImg.setAlpha(0.5f);
            signInTips.setVisibility(View.INVISIBLE);
            signInImg.setEnabled(false);
        } else {
            signInImg.setAlpha(1f);
            signInTips.setVisibility(View.VISIBLE);
            signInImg.setEnabled(true);
        }
    }

    private void initView(View rootView) {

        newsBannerLayout = rootView.findViewById(R.id.linear_layout_news_banner);
        vipInterestsLayout = rootView.findViewById(R.id.linear_layout_vip_interests);

        couponLayout = rootView.findViewById(R.id.main_linearlayout_customer);
        giftLayout = rootView.findViewById(R.id.main_linearlayout_gift);
        rechargeLayout = rootView.findViewById(R.id.main_linearlayout_recharge);
        logoutLayout = rootView.findViewById(R.id.main_linearlayout_logout);
        userNameTv = rootView.findViewById(R.id.user_name_tv);
        userLevelTv = rootView.findViewById(R.id.user_level_tv);
        userLevelLayout = rootView.findViewById(R.id.user_level_cons_layout);
        bindPhoneLayout = rootView.findViewById(R.id.linear_layout_bind_mobile);
        pointMallLayout = rootView.findViewById(R.id.linear_layout_point_mall);
        vipLvImg = rootView.findViewById(R.id.img_user_level_crown);
        signInImg = rootView.findViewById(R.id.user_qiandao_img);
        signInTips = rootView.findViewById(R.id.qiandao_tips);
        signInSuccessTv = rootView.findViewById(R.id.qiandao_success_tv);
        couponViewTips = rootView.findViewById(R.id.view_coupon_tips);
        giftViewTips = rootView.findViewById(R.id.view_gift_tips);

        newsBannerLayout.setOnClickListener(this);
        vipInterestsLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        userLevelLayout.setOnClickListener(this);
        bindPhoneLayout.setOnClickListener(this);
        pointMallLayout.setOnClickListener(this);
        signInImg.setOnClickListener(this);

        // Coupon start uses position 5, which matches no highlight branch, so all four tab rows
        // are drawn in their normal state. The first page is added, while every later page change
        // uses replace on the same container.
        if (isCoupon) {
            setModelClick(5);
            getChildFragmentManager().beginTransaction()
                    .add(ViewUtil.getIdRs(getActivity(), "fragment_content"), CouponFragment.newInstance(this)).commit();
        } else {
            getChildFragmentManager().beginTransaction()
                    .add(ViewUtil.getIdRs(getActivity(), "fragment_content"), NewsFragment.newInstance(this, true)).commit();
        }
        setAccount();
        setTextViewStyles(userLevelTv);
        // The sign-in button starts disabled until getUserInfo reports the real state, so it
        // cannot be tapped before that state is known.
        setSignInStatus(true);
        getUserInfo();
        setSignInAnimation();

    }

    /**
     * Moves the view 100 px up while fading it from opaque to transparent over 2000 ms. A false
     * argument to AnimationSet lets each part keep its own interpolator.
     */
    private void setSignInAnimation() {
        TranslateAnimation translate = new TranslateAnimation(0, 0, 0, -100);
        translate.setDuration(2000);
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(2000);
        set = new AnimationSet(false);
        set.addAnimation(translate);
        set.addAnimation(alpha);
    }

    private void setTextViewStyles(TextView textView) {
        // A vertical gradient from the top of the text down to one text-size height; CLAMP repeats
        // the end colours past that band.
        Shader mShader = new LinearGradient(0, 0, 0, textView.getPaint().getTextSize(),
                Color.parseColor("#FAE1B2"), Color.parseColor("#F3CC8B"), Shader.TileMode.CLAMP);
        textView.getPaint().setShader(mShader);
        textView.invalidate();
    }

    private void setAccount() {
        // The header name is "M" plus the session user id, e.g. id 1024 gives "M1024", until
        // setUserInfo replaces it.
        String userId = SdkSession.getInstance().getCurrentUserId();
        userNameTv.setText("M" + userId);

        // The recharge row is hidden when the "muu_sdk_light" preference is "0" or has never been
        // stored, because the default is "0".
        String show = SpUtil.getString(getActivity(), "muu_sdk_light", "0");
        if (TextUtils.equals(show, "0")) {
            rechargeLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        //每当从别的页面回到当前页面的时候,都要执行这个方法。
        ScreenUtil.modifyDensity(mActivity.getApplication(), mActivity);
        // The window size comes from ScreenUtil's horizontal width and height, so the dialog's
        // size here does not depend on the layout inflated in onCreateView.
        getDialog().getWindow().setLayout((int) ScreenUtil.getHorizontalWidth(getActivity().getApplication()),
                (int) ScreenUtil.getHorizontalHeigh(getActivity().getApplication()));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Each tab highlights its row through setModelClick and then replaces the content page.
        // The vip-interests row (1) and the level header (7) open the same page, but only position
        // 1 highlights a row.
        if (v == newsBannerLayout) {
            setModelClick(0);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"),
                    NewsFragment.newInstance(this, false));
            transaction.commit();
        } else if (v == vipInterestsLayout) {
            setModelClick(1);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"),
                    UserLevelFragment.newInstance(this, 0));
            transaction.commit();
        } else if (v == couponLayout) {
            setModelClick(5);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"),
                    CouponFragment.newInstance(this));
            transaction.commit();
            // The badge is hidden now and the preference keeps it hidden on later opens, even when
            // the server still reports the coupon flag.
            couponViewTips.setVisibility(View.GONE);
            SpUtil.putBoolean(mActivity, MuuConsts.SP_ISCLICK_COUPON, false);

        } else if (v == giftLayout) {
            setModelClick(6);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"),
                    GiftFragment.newInstance(this, true));
            transaction.commit();
            giftViewTips.setVisibility(View.GONE);
            SpUtil.putBoolean(mActivity, MuuConsts.SP_ISCLICK_GIFT, false);
        } else if (v == userLevelLayout) {
            setModelClick(7);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"),
                    UserLevelFragment.newInstance(this, 0));
            transaction.commit();
        } else if (v == bindPhoneLayout) {
            setModelClick(8);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"),
                    UserModelFragment.newInstance(this));
            transaction.commit();
        } else if (v == pointMallLayout) {
            setModelClick(9);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"),
                    PointMallFragment.newInstance(this));
            transaction.commit();
        } else if (v == rechargeLayout) {
            if (!ViewUtil.isFastClick()) {
                String rechargeServer;
                // The host is the stored payment URL plus "/" only when HOST_RECHARGE_ONLINE is
                // true and the manifest meta-data Service_Type is "1"; every other case uses
                // HOST_RECHARGE.
                if (HttpConsts.HOST_RECHARGE_ONLINE) {
                    String serviceType = MetaDataUtil.getKey(getActivity(), "Service_Type");
                    if (TextUtils.equals("1", serviceType)) {
                        rechargeServer = SpUtil.getString(getActivity(), MuuConsts.SP_PAYMENT_URL, "") + "/";
                    } else {
                        rechargeServer = HttpConsts.HOST_RECHARGE;
                    }
                } else {
                    rechargeServer = HttpConsts.HOST_RECHARGE;
                }
                // For a stored URL P the page becomes P/login/autoLogin?game_id=<app
                // id>&userid=<MD5 of user id>&token=<Base64 of token>, and it is opened via
                // WebviewUtils with its true flag.
                WebviewUtils.isOpenByBrowser(getActivity(), true, rechargeServer + "login/autoLogin?game_id=" + SdkSession.getInstance().getAppId() + "&userid=" +
                        CryptionUtil.encodeMd5(SdkSession.getInstance().getCurrentUserId()) + "&token="
                        + (CryptionUtil.enBase64(SdkSession.getInstance().getToken())));
            }
        } else if (v == logoutLayout) {
            logoutAccount();
        } else if (v == signInImg) {
            // Tapping quickly twice does not send two sign-in requests, because
            // ViewUtil.isFastClick is checked first; the loading dialog stays up until the request
            // returns either way.
            if (!ViewUtil.isFastClick()) {
                LoadingDialog.start(mActivity);
                UserRequestApi.userSignIn(new IRequestListener<Map<String, String>>() {
                    @Override
                    public void success(final Map<String, String> data) {
                        // UI updates are posted to the activity's UI thread. The "+points" text is
                        // made visible for the animation and then set INVISIBLE so it does not
                        // stay on screen, and the button is disabled as signed.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.stop();
                                String point = data.get("point");
                                signInSuccessTv.setText("+" + point);
                                signInSuccessTv.setVisibility(View.VISIBLE);
                                signInSuccessTv.startAnimation(set);
                                signInSuccessTv.setVisibility(View.INVISIBLE);
                                setSignInStatus(true);
                                CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_sign_in_success_4"));
                            }
                        });


                    }

                    @Override
                    public void failed(int errCode, String errMsg) {
                        LoadingDialog.stop();
                        CHToast.show(mActivity, errMsg);
                    }
                });
            }

        }
    }

    /**
     * Order matters: the dialog is dismissed first (restoring the floating window), then the
     * logout request and exit run, and only after SwitchAccountMgr finishes does the login
     * callback hear accountLogout.
     */
    public void logoutAccount() {

        if (!ViewUtil.isFastClick()) {

            dismiss();

            LogoutRequestApi.logout(getActivity(), null);
            LogoutRequestApi.exit();
            SwitchAccountMgr.doSwitch(getActivity(), getActivity().getApplication(),
                    new Runnable() {
                        @Override
                        public void run() {
                            if (loginCallBack != null) {
                                loginCallBack.accountLogout();
                            }
                        }
                    });

        }

    }


    /**
     * Positions 0, 1, 8 and 9 mark their row as selected: background cleared, image shown and
     * label hidden. setOtherModel then resets the other rows. Any other position, e.g. 5, 6 or 7,
     * leaves all four rows in the normal state with label shown and tab background.
     */
    public void setModelClick(int position) {

        if (position == 0) {
            newsBannerLayout.setBackground(null);
            ((ImageView) newsBannerLayout.getChildAt(0)).setVisibility(View.VISIBLE);
            ((TextView) newsBannerLayout.getChildAt(1)).setVisibility(View.GONE);
        } else if (position == 1) {
            vipInterestsLayout.setBackground(null);
            ((ImageView) vipInterestsLayout.getChildAt(0)).setVisibility(View.VISIBLE);
            ((TextView) vipInterestsLayout.getChildAt(1)).setVisibility(View.GONE);
        } else if (position == 8) {
            bindPhoneLayout.setBackground(null);
            ((ImageView) bindPhoneLayout.getChildAt(0)).setVisibility(View.VISIBLE);
            ((TextView) bindPhoneLayout.getChildAt(1)).setVisibility(View.GONE);
        } else if (position == 9) {
            pointMallLayout.setBackground(null);
            ((ImageView) pointMallLayout.getChildAt(0)).setVisibility(View.VISIBLE);
            ((TextView) pointMallLayout.getChildAt(1)).setVisibility(View.GONE);
        }
        setOtherModel(position);
    }

    /**
     * Resets every row except the one given to the normal state. Called with 0, it resets rows 1,
     * 8 and 9 and leaves the news row as setModelClick set it.
     */
    private void setOtherModel(int position) {
        if (position != 0) {
            ((ImageView) newsBannerLayout.getChildAt(0)).setVisibility(View.GONE);
            ((TextView) newsBannerLayout.getChildAt(1)).setVisibility(View.VISIBLE);
            newsBannerLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.muu_sdk_main_tab_bg));
        }

        if (position != 1) {
            ((ImageView) vipInterestsLayout.getChildAt(0)).setVisibility(View.GONE);
            ((TextView) vipInterestsLayout.getChildAt(1)).setVisibility(View.VISIBLE);
            vipInterestsLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.muu_sdk_main_tab_bg));
        }

        if (position != 8) {
            ((ImageView) bindPhoneLayout.getChildAt(0)).setVisibility(View.GONE);
            ((TextView) bindPhoneLayout.getChildAt(1)).setVisibility(View.VISIBLE);
            bindPhoneLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.muu_sdk_main_tab_bg));
        }

        if (position != 9) {
            ((ImageView) pointMallLayout.getChildAt(0)).setVisibility(View.GONE);
            ((TextView) pointMallLayout.getChildAt(1)).setVisibility(View.VISIBLE);
            pointMallLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.muu_sdk_main_tab_bg));
        }
    }

    /**
     * Returns to the news page and highlights its tab, just as a click on the news row does.
     */
    public void bindEmailSuc() {
        setModelClick(0);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"),
                NewsFragment.newInstance(this, false));
        transaction.commit();
    }

    /**
     * Index-to-page router used by the child fragments; it does not change the tab highlight.
     * Indices with no branch, such as 7 or 8, commit an empty transaction and the current page
     * stays. Index 13 opens the level page with argument 1, while the tab clicks pass 0.
     */
    public void replaceFragment(int index) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (index == 0) {
            transaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"),
                    UserModelFragment.newInstance(this));
        } else if (index == 1) {
            transaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"),
                    MyFragment.newInstance(this));
        } else if (index == 2) {
            transaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"),
                    ForgetPwdFragment.newInstance(this));
        } else if (index == 3) {
            transaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"),
                    AccountUpgradeFragment.newInstance(this));
        } else if (index == 4) {
            transaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"),
                    BindEmailFragment.newInstance(this));
        } else if (index == 5) {
            transaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"),
                    BindPhoneFragment.newInstance(this));
        } else if (index == 6) {
            transaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"),
                    CustomerServiceFragment.newInstance(this));
        } else if (index == 9) {
            transaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"),
                    GiftFragment.newInstance(this, true));
        } else if (index == 10) {
            transaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"),
                    NewsFragment.newInstance(this, false));
        } else if (index == 11) {
            transaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"),
                    VipRechargeFragment.newInstance(this));
        } else if (index == 12) {
            transaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"),
                    VipRuleFragment.newInstance(this));
        } else if (index == 13) {
            transaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"),
                    UserLevelFragment.newInstance(this, 1));
        } else if (index == 14) {
            transaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"),
                    VipGiftFragment.newInstance(this));
        } else if (index == 15) {
            transaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"),
                    VipCouponFragment.newInstance(this));
        } else if (index == 16) {
            transaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"),
                    CheckInPointsFragment.newInstance(this, null));
        } else if (index == 17) {
            transaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"),
                    EncounterWelfareFragment.newInstance(this));
        } else if (index == 18) {
            transaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"),
                    StolenRecoveryFragment.newInstance(this));
        } else if (index == 19) {
            transaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"),
                    MisoperationRecoveryFragment.newInstance(this));
        } else if (index == 20) {
            transaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"),
                    PointMallFragment.newInstance(this));
        } else if (index == 21) {
            transaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"),
                    AllRecordFragment.newInstance(this));
        } else if (index == 22) {
            transaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"),
                    CouponFragment.newInstance(this));
        }
        // A single commit covers every branch, so each call replaces the content at most once.
        transaction.commit();
    }

    /**
     * Opens the gift page with false, while the gift tab and replaceFragment(9) pass true.
     */
    public void openGiftFragment() {//跳转领取礼包
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"),
                GiftFragment.newInstance(this, false));
        transaction.commit();
    }

    /**
     * The chosen mall item is handed to the details page through its factory method.
     */
    public void openGoodsFragment(PointMallBean pointMallBean) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"),
                GoodsDetailsFragment.newInstance(this, pointMallBean));
        transaction.commit();
    }

    /**
     * Sets the header straight from the given values without a server request; the level gets the
     * same "LV" prefix that getUserInfo uses.
     */
    public void setUserInfo(String userName, String userLevel) {
        userNameTv.setText(userName);
        userLevelTv.setText("LV" + userLevel);

    }
}
