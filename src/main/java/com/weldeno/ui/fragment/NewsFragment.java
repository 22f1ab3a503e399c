/*
 * Builds a home panel shown inside an SDK dialog, with a banner carousel, a task list, and tiles
 * for recharge, coupons, gifts, logout and a daily sign-in. newInstance stores the hosting dialog
 * and a first-open flag in static fields. Android calls onAttach before onCreateView, so mActivity
 * is set by the time initFragment looks up views and sends its requests. The UserRequestApi
 * callbacks fill bannerList and mTaskList, update the adapters, and set the tip dots and sign-in
 * state. Tile clicks ask the stored dialog to switch pages or log out, or open a recharge page, or
 * post a sign-in.
 */
package com.weldeno.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.base.MuuConsts;
import com.weldeno.http.HttpConsts;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.account.WebviewDialog;
import com.weldeno.moduel.account.adapter.BannerAdapter;
import com.weldeno.moduel.account.adapter.TaskAdapter;
import com.weldeno.moduel.account.bean.BannerInfo;
import com.weldeno.moduel.account.bean.TaskBean;
import com.weldeno.moduel.web.WebActivity;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.ViewUtil;
import com.weldeno.utils.WebviewUtils;
import com.rallero.api.R;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.transformer.ZoomOutPageTransformer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own tile clicks through onClick, which initFragment registers on five views: the
 * recharge, coupon, gift and logout tiles and the sign-in icon.
 */
public class NewsFragment extends Fragment implements View.OnClickListener {

    /**
     * These three are static, so each newInstance call overwrites them for every NewsFragment. A
     * dialog of one type clears the dialog of the other type stored by an earlier call.
     */
    private static boolean isFirst;
    private static CustomerPorSdkDialog porSdkDialog;
    private static CustomerSdkDialog sdkDialog;
    /**
     * Created at most once per instance, and only when isFirst is true; it delays the first banner
     * request.
     */
    private CountDownTimer countDownTimer;
    private Banner mBanner;
    private RecyclerView taskRecyclerView;
    private Activity mActivity;
    /**
     * Holds the banners from the latest non-empty reply, in display order. OnBannerClick indexes
     * it by carousel position, so it must stay aligned with the image URLs that setBannerData
     * passes to the banner.
     */
    private List<BannerInfo> bannerList = new ArrayList<>();
    /**
     * Null until the first task reply arrives; each later reply clears this list and refills it.
     */
    private List<TaskBean> mTaskList;
    private ConstraintLayout rechargeLayout, giftLayout, couponLayout, logoutLayout;
    private View couponViewTips, giftViewTips;
    private View rechargeLine;
    private TextView signInSuccessTv, signInTips;
    /**
     * Built by setSignInAnimation during initFragment, before any sign-in click can play it on the
     * points label.
     */
    private AnimationSet set;
    /**
     * The task adapter; the BannerAdapter created in initFragment is a local variable with the
     * same name and does not touch this field.
     */
    private TaskAdapter adapter;
    private ImageView signInImg;
    private TextView signTv;

    /**
     * Whichever dialog type is passed becomes the only stored dialog, and the other field is set
     * to null; a DialogFragment of neither type leaves both fields as they were. is_first is
     * stored statically too, so it applies to whichever instance next runs initFragment.
     */
    public static NewsFragment newInstance(DialogFragment customerSdkDialog, boolean is_first) {
        if (customerSdkDialog instanceof CustomerPorSdkDialog) {
            porSdkDialog = (CustomerPorSdkDialog) customerSdkDialog;
            sdkDialog = null;
        }
        if (customerSdkDialog instanceof CustomerSdkDialog) {
            sdkDialog = (CustomerSdkDialog) customerSdkDialog;
            porSdkDialog = null;
        }
        NewsFragment fragment = new NewsFragment();
        isFirst = is_first;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Android's Configuration.ORIENTATION_PORTRAIT is 1, so a session orientation of 1
        // inflates the portrait layout and any other value inflates the default one.
        View view = inflater.inflate(SdkSession.getInstance().getOrientation() == 1 ? R.layout.muu_fragment_news_por : R.layout.muu_fragment_news, container, false);
        initFragment(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    private void initFragment(View view) {
        // On a first open, the banner request waits for a 400 ms timer whose tick callback is
        // empty, so only onFinish does work; otherwise the request is sent at once.
        if (isFirst) {
            // An existing timer is reused, and start() runs it again from the full 400 ms.
            if (countDownTimer == null) {
                countDownTimer = new CountDownTimer(400, 1000) {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        getBannerRequest();
                    }
                };
            }
            countDownTimer.start();
        } else {
            getBannerRequest();
        }
        mBanner = view.findViewById(R.id.banner);
        mBanner.setPageTransformer(new ZoomOutPageTransformer());
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            mBanner.setBannerGalleryEffect(98, 20);
        }
        mBanner.setIndicator(new CircleIndicator(mActivity));
        // The adapter starts with no data; setBannerData later fills the carousel with the image
        // URLs.
        BannerAdapter adapter = new BannerAdapter(null, mActivity);
        mBanner.setAdapter(adapter);
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // Type "2" opens contentUrl in a browser through WebActivity, and type "1" shows
                // the content text in a WebviewDialog; any other type does nothing on click.
                if (bannerList != null && bannerList.size() > 0) {
                    BannerInfo bannerInfo = bannerList.get(position);
                    if (TextUtils.equals(bannerInfo.getType(), "2")) {
                        WebActivity.openByBrowser(mActivity, bannerInfo.getContentUrl());
                    } else if (TextUtils.equals(bannerInfo.getType(), "1")) {
                        WebviewDialog webviewDialog = new WebviewDialog(mActivity, bannerInfo.getContent());
                        webviewDialog.show();
                    }
                }
            }
        });

        taskRecyclerView = view.findViewById(R.id.task_recycler_view);
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape lays the tasks out in two columns; any other orientation uses a single
            // vertical list.
            taskRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        } else {
            taskRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        }
        // mTaskList is still null when the view is first built; getTaskList later hands the filled
        // list to the adapter through setNewDataList.
        this.adapter = new TaskAdapter(mActivity, mTaskList);
        taskRecyclerView.setAdapter(this.adapter);
        rechargeLayout = view.findViewById(R.id.main_linearlayout_recharge);
        rechargeLine = view.findViewById(R.id.recharge_module_line);
        signInImg = view.findViewById(R.id.user_qiandao_img);
        signInSuccessTv = view.findViewById(R.id.qiandao_success_tv);
        signInTips = view.findViewById(R.id.sign_in_tips);
        couponLayout = view.findViewById(R.id.main_linearlayout_customer);
        giftLayout = view.findViewById(R.id.main_linearlayout_gift);
        logoutLayout = view.findViewById(R.id.main_linearlayout_logout);
        couponViewTips = view.findViewById(R.id.view_coupon_tips);
        giftViewTips = view.findViewById(R.id.view_gift_tips);
        signTv = view.findViewById(R.id.qiandao_tv);

        rechargeLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        signInImg.setOnClickListener(this);
        // These calls run after every view above is assigned, because they touch those views.
        // setSignInStatus(true) shows the dimmed, disabled icon until getUserInfo reports the real
        // state. setSignInAnimation builds set before a sign-in click can use it.
        setAccount();
        setSignInStatus(true);
        getUserInfo();
        setSignInAnimation();
        getTaskList();
    }

    private void setSignInAnimation() {
        // Moves the label 100 pixels up while fading it from opaque to clear, both over 2000 ms;
        // the false argument lets each animation keep its own interpolator.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -100);
        animation.setDuration(2000);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(2000);
        set = new AnimationSet(false);
        set.addAnimation(animation);
        set.addAnimation(alphaAnimation);
    }

    private void getTaskList() {
        UserRequestApi.taskList(new IRequestListener<JSONArray>() {
            @Override
            public void success(JSONArray objData) {
                // A null or empty reply leaves the list empty, which clears the tasks shown once
                // the adapter is refreshed below.
                if (mTaskList != null) {
                    mTaskList.clear();
                } else {
                    mTaskList = new ArrayList<>();
                }
                // A missing key or a wrong value type throws JSONException and ends the loop;
                // entries parsed before that stay in the list and are still shown.
                try {
                    if (objData != null && objData.length() > 0) {
                        for (int i = 0; i < objData.length(); i++) {
                            TaskBean bean = new TaskBean();
                            JSONObject temp = objData.getJSONObject(i);
                            String title = temp.getString("title");
                            String describe = temp.getString("describe");
                            int limitTime = temp.getInt("limit_time");
                            // coupon_info must be a nested object; its four fields are all read as
                            // strings.
                            JSONObject info = temp.getJSONObject("coupon_info");
                            String type = info.getString("type");
                            String order_coin = info.getString("order_coin");
                            String give_coin = info.getString("give_coin");
                            String reduce_amt = info.getString("reduce_amt");
                            TaskBean.CouponInfo couponInfo = new TaskBean.CouponInfo();
                            bean.setTitle(title);
                            bean.setDescribe(describe);
                            bean.setLimitTime(limitTime);
                            couponInfo.setType(type);
                            couponInfo.setOrderCoin(order_coin);
                            couponInfo.setGiveCoin(give_coin);
                            couponInfo.setReduceAmt(reduce_amt);
                            bean.setCouponInfo(couponInfo);
                            mTaskList.add(bean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try block whether or not parsing failed, so the adapter always
                // gets the current list.
                adapter.setNewDataList(mTaskList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void failed(int code, String message) {
                CHToast.show(mActivity, message);
            }
        });
    }

    private void setTextViewStyles(TextView textView) {
        LinearGradient HorizontalFade = new LinearGradient(0, 0, 0, (textView.getPaint().getTextSize()), Color.parseColor("#FAE1B2"), Color.parseColor("#F3CC8B"), Shader.TileMode.CLAMP);
        textView.getPaint().setShader(HorizontalFade);
        textView.invalidate();
    }

    private void setAccount() {
        // The recharge tile and its divider are hidden when the stored muu_sdk_light value is "0",
        // and a missing value defaults to "0". Nothing in this class makes them visible again.
        String light = SpUtil.getString(mActivity, "muu_sdk_light", "0");
        if (TextUtils.equals(light, "0")) {
            rechargeLayout.setVisibility(View.GONE);
            rechargeLine.setVisibility(View.GONE);
        }
    }

    /**
     * Only the string "1" counts as true for is_sign, is_get_gift and is_get_coupon; a missing key
     * yields null, which TextUtils.equals treats as false.
     */
    public void getUserInfo() {
        UserRequestApi.getUserInfo(new IRequestListener<Map<String, String>>() {
            @Override
            public void success(Map<String, String> objData) {
                LoadingDialog.stop();
                String user_level = objData.get("user_level");
                String is_sign = objData.get("is_sign");
                String is_get_gift = objData.get("is_get_gift");
                String is_get_coupon = objData.get("is_get_coupon");
                if (TextUtils.equals(is_sign, "1")) {
                    setSignInStatus(true);
                } else {
                    setSignInStatus(false);
                }
                boolean isGetGift = TextUtils.equals(is_get_gift, "1");
                boolean isGetCoupon = TextUtils.equals(is_get_coupon, "1");
                setTips(isGetCoupon, isGetGift);
                String user_points = objData.get("user_points");
                SpUtil.putString(mActivity, MuuConsts.SP_POINT_KEY, user_points);
            }

            @Override
            public void failed(int code, String message) {
                CHToast.show(mActivity, message);
            }
        });
    }

    private void setTips(boolean isGetCoupon, boolean isGetGift) {
        // A tip dot shows only when the server marks the item as available and the stored click
        // flag is still true, with true as the default; a stored false hides the dot.
        if (isGetCoupon && SpUtil.getBoolean(mActivity, MuuConsts.SP_ISCLICK_COUPON, true)) {
            couponViewTips.setVisibility(View.VISIBLE);
        } else {
            couponViewTips.setVisibility(View.GONE);
        }
        if (isGetGift && SpUtil.getBoolean(mActivity, MuuConsts.SP_ISCLICK_GIFT, true)) {
            giftViewTips.setVisibility(View.VISIBLE);
        } else {
            giftViewTips.setVisibility(View.GONE);
        }
    }

    /**
     * The signed state dims the icon and its label to half opacity, hides the tip and disables the
     * icon so it takes no more clicks. The unsigned state restores full opacity and enables the
     * icon.
     */
    private void setSignInStatus(boolean isSigned) {
        if (isSigned) {
            signInImg.setAlpha(0.5f);
            signTv.setAlpha(0.5f);
            signInTips.setVisibility(View.INVISIBLE);
            signInImg.setEnabled(false);
        } else {
            signInImg.setAlpha(1.0f);
            signTv.setAlpha(1.0f);
            signInTips.setVisibility(View.VISIBLE);
            signInImg.setEnabled(true);
        }
    }

    private void getBannerRequest() {
        // The loading dialog started here is stopped in both the success and the failure callback.
        LoadingDialog.start(mActivity);
        UserRequestApi.getBannerInfo(new IRequestListener<JSONArray>() {
            @Override
            public void success(JSONArray objData) {
                LoadingDialog.stop();
                LogUtil.debugLog("Banner_Info:" + objData.toString());
                if (objData != null) {
                    try {
                        // An empty reply keeps the previous banners, because the list is cleared
                        // only when entries arrive.
                        if (objData.length() > 0) {
                            bannerList.clear();
                            for (int i = 0; i < objData.length(); i++) {
                                JSONObject temp = objData.getJSONObject(i);
                                String type = temp.getString("type");
                                String img = temp.getString("img");
                                String content = temp.getString("content");
                                String url = temp.getString("url");
                                BannerInfo info = new BannerInfo();
                                info.setType(type);
                                info.setImgUrl(img);
                                info.setContent(content);
                                info.setContentUrl(url);
                                // bannerList is cleared before the loop, so each reply replaces
                                // the entries held before.
                                if (bannerList != null) {
                                    bannerList.add(info);
                                }
                                // Called after each added entry, so the carousel holds the
                                // complete list once the last pass finishes.
                                setBannerData(bannerList);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failed(int code, String message) {
                LoadingDialog.stop();
                // The toast uses the application context from SdkSession instead of mActivity.
                CHToast.show(SdkSession.getInstance().getAppContext(), message);
            }
        });
    }

    private void setBannerData(List<BannerInfo> bannerList) {
        // Does nothing before the banner view exists or when the list is empty. Otherwise it maps
        // each entry to its image URL in order, so carousel positions match bannerList indexes.
        if (mBanner != null) {
            if (bannerList != null && bannerList.size() > 0) {
                List<String> bannerDataList = new ArrayList<>();
                for (int i = 0; i < bannerList.size(); i++) {
                    bannerDataList.add(bannerList.get(i).getImgUrl());
                }
                mBanner.setDatas(bannerDataList);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == couponLayout) {
            // Taps that ViewUtil.isFastClick flags are dropped; the coupon, recharge, gift and
            // sign-in actions check it, while logout does not.
            if (!ViewUtil.isFastClick()) {
                if (sdkDialog != null) {
                    // The two dialog types use different fragment ids for the coupon page. Only the
                    // dialog from the latest newInstance call is stored.
                    sdkDialog.replaceFragment(22);
                }
                if (porSdkDialog != null) {
                    porSdkDialog.replaceFragment(8);
                }
            }
        } else if (v == rechargeLayout) {
            if (!ViewUtil.isFastClick()) {
                String requestUrl;
                // Service_Type "1" uses the payment URL saved in preferences
                if (HttpConsts.HOST_RECHARGE_ONLINE) {
                    if (TextUtils.equals("1", MetaDataUtil.getKey(mActivity, "Service_Type"))) {
                        requestUrl = SpUtil.getString(mActivity, MuuConsts.SP_PAYMENT_URL, "") + "/";
                    } else {
                        requestUrl = HttpConsts.HOST_RECHARGE;
                    }
                } else {
                    requestUrl = HttpConsts.HOST_RECHARGE;
                }
                // The URL is the base plus login/autoLogin with the app id, the MD5 of the current
                // user id, and the Base64 of the token. Only the saved payment URL gets a "/"
                // appended; HOST_RECHARGE is used as it stands.
                WebviewUtils.isOpenByBrowser(mActivity, true, requestUrl + "login/autoLogin?game_id=" + SdkSession.getInstance().getAppId() + "&userid=" + CryptionUtil.encodeMd5(SdkSession.getInstance().getCurrentUserId()) + "&token=" + CryptionUtil.enBase64(SdkSession.getInstance().getToken()));
            }
        } else if (v == giftLayout) {
            if (!ViewUtil.isFastClick()) {
                if (sdkDialog != null) {
                    // Both dialog types use id 9 for the gift page.
                    sdkDialog.replaceFragment(9);
                }
                if (porSdkDialog != null) {
                    porSdkDialog.replaceFragment(9);
                }
            }
        } else if (v == logoutLayout) {
            // Each dialog type has its own logout method, and only the dialog that is not null is
            // called.
            if (sdkDialog != null) {
                sdkDialog.logoutAccount();
            }
            if (porSdkDialog != null) {
                porSdkDialog.porSdkAccountExit();
            }
        } else if (v == signInImg) {
            if (!ViewUtil.isFastClick()) {
                LoadingDialog.start(mActivity);
                UserRequestApi.userSignIn(new IRequestListener<Map<String, String>>() {
                    @Override
                    public void success(Map<String, String> objData) {
                        // The view updates are posted through runOnUiThread, so they run on the
                        // main thread whichever thread delivers this callback.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.stop();
                                String point = objData.get("point");
                                // Shows "+" followed by the server's point value, so a point of
                                // "5" displays "+5".
                                signInSuccessTv.setText("+" + point);
                                signInSuccessTv.setVisibility(View.VISIBLE);
                                signInSuccessTv.startAnimation(set);
                                signInSuccessTv.setVisibility(View.INVISIBLE);
                                // Disables the icon until a later user-info reply reports the user
                                // as unsigned.
                                setSignInStatus(true);
                                CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_sign_in_success_4"));
                            }
                        });
                    }

                    @Override
                    public void failed(int code, String message) {
                        LoadingDialog.stop();
                        CHToast.show(mActivity, message);
                    }
                });
            }
        }
    }
}
