/*
 * Keeps one floating logo window per process and the calls that show, hide, reopen or remove it.
 * showFloatWindow inflates the float layout and sets or hides its hint text. It picks a logo
 * drawable from the "SDK_Arraignment" manifest key, builds and shows the window, and may then
 * fetch a coupon list at most once per day. A logo click goes through the window's click hook to
 * openSdkDialog, which hides the float and opens a landscape or portrait dialog to match the
 * session orientation. The window, activity and login callback are shared fields, so every helper
 * acts on the window built by the most recent showFloatWindow call.
 */
package com.weldeno.moduel.init;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldeno.base.MuuConsts;
import com.weldeno.http.IRequestListener;
import com.weldeno.listener.OnLogoClickListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.CouponDialog;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.account.bean.CouponBean;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.ui.widget.MuuFloatWindow;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.TimeUtils;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.LoginCallBack;
import com.rallero.api.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MuuFloatClass {
    /**
     * volatile is what makes the double-checked locking in getInstance sound: without it another
     * thread could see a reference to an object that is not yet fully built.
     */
    private volatile static MuuFloatClass instance;
    /**
     * Null before the first showFloatWindow and after closeFloatWindow; each helper below checks
     * for null, so it does nothing or reports false at those times.
     */
    private MuuFloatWindow muuFloatWindow;
    private TextView recharge;
    private CountDownTimer timer;
    private CountDownTimer hintTimer;
    private LinearLayout constraintLayout;
    private boolean isShowFloat;
    private ImageView logoView;
    private Activity mActivity;
    /**
     * Handed to whichever SDK dialog openSdkDialog creates.
     */
    private LoginCallBack mLoginCallBack;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static MuuFloatClass getInstance() {
        if (instance == null) {
            synchronized (MuuFloatClass.class) {
                if (instance == null) {
                    instance = new MuuFloatClass();
                }
            }
        }
        return instance;
    }

    public void showFloatWindow(final Activity activity, final String accountType, final boolean isEmailBind, boolean isShowFloat, LoginCallBack loginCallBack) {
        mActivity = activity;
        mLoginCallBack = loginCallBack;
        View view = LayoutInflater.from(activity).inflate(R.layout.ch_floatwindow_view, null);
        LinearLayout conLayout = view.findViewById(R.id.float_conlayout);
        ImageView logoImg = view.findViewById(R.id.float_window_logo_img);
        TextView hintView = view.findViewById(R.id.hint_content);
        TextView rechargeView = view.findViewById(R.id.float_recharge_btn_tv);
        TextView customerView = view.findViewById(R.id.float_customer_btn_tv);


        // The default "" covers a missing preference; an empty hint is set to GONE so it takes no
        // space in the layout.
        String hintContent = SpUtil.getString(activity, MuuConsts.SP_HINT_CONTENT, "");
        if (TextUtils.isEmpty(hintContent)) {
            hintView.setVisibility(View.GONE);
        } else {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(hintContent);
        }

        logoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The window may already have been cleared by closeFloatWindow when this listener
                // fires, so the click is dropped in that case.
                if (muuFloatWindow != null) {

                    muuFloatWindow.onClickFloatLogo(new OnLogoClickListener() {
                        @Override
                        public void FlotLogoClick() {
                            if (!ViewUtil.isFastClick()) {//方式重复点击
                                // Opened with isCoupon false, unlike any caller that opens the
                                // dialog for coupons.
                                openSdkDialog(activity, false);
                            }
                        }
                    });
                }

            }
        });

        String key=MetaDataUtil.getKey(activity,"SDK_Arraignment");
        SdkSession sdkSession = SdkSession.getInstance();
        Drawable drawableLogo;
        // "true" or "1" selects ch_float_logo_img, "2" selects ch_float_logo_img_3, and anything
        // else, including a missing key, selects ch_float_logo_img_2.
        if (TextUtils.equals(key, "true") || TextUtils.equals(key, "1")){
            drawableLogo = sdkSession.getAppContext().getResources().getDrawable(R.drawable.ch_float_logo_img);
        }else if(TextUtils.equals(key, "2")){
            drawableLogo = sdkSession.getAppContext().getResources().getDrawable(R.drawable.ch_float_logo_img_3);
        }else{
            drawableLogo = sdkSession.getAppContext().getResources().getDrawable(R.drawable.ch_float_logo_img_2);
        }

        // The window is draggable and auto-aligned, with conLayout as its background view; it
        // starts at x 0, y 350 in whatever units MuuFloatWindow uses.
        muuFloatWindow = new MuuFloatWindow.With(activity, view, hintView)
                .setAutoAlign(true)
                .setModality(false)//不设置空白区域，，就不会遮挡周围页面点击事件
                .setMoveAble(true)
                .setMoveDrawable(logoImg,drawableLogo)
                .setBgView(conLayout)
                .setStartLocation(0, 350)
                .create();
        muuFloatWindow.countDownHide();

        addViewShow();

        // The coupon fetch runs only when SDK_TYPE is not "2" and the control preference is
        // exactly 1; its default of 0 leaves it off.
        if(!TextUtils.equals(MetaDataUtil.getKey(mActivity,"SDK_TYPE"),"2") && SpUtil.getInt(mActivity, MuuConsts.SP_COUPON_LIST_CTRL, 0) == 1){
            couponRequest(activity);
        }

    }

    /**
     * The float is hidden before the dialog opens. If the session orientation is neither landscape
     * nor portrait, no dialog is shown and the float stays hidden.
     */
    public void openSdkDialog(Activity activity, boolean isCoupon) {
        hide();
        int orientation = SdkSession.getInstance().getOrientation();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            new CustomerSdkDialog(muuFloatWindow,isCoupon,mLoginCallBack).show(activity.getFragmentManager(), "android");
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            new CustomerPorSdkDialog(muuFloatWindow,isCoupon,mLoginCallBack).show(activity.getFragmentManager(), "android");
        }

    }

    private void couponRequest(Activity activity) {
        // The preference holds "checkedFlag + SPLIT_STRING + date"; its default is "0" with "0" as
        // the date.
        String couponData = SpUtil.getString(activity, MuuConsts.SP_COUPON_CHECK, "0" + MuuConsts.SPLIT_STRING + "0");
        // String.split treats SPLIT_STRING as a regular expression, not as literal text.
        String[] split = couponData.split(MuuConsts.SPLIT_STRING);
        if (split != null && split.length > 0) {
            String couponIsChecked = split[0];
            String couponSaveDate = split[1];
            // A stored date that is not today resets the flag to "0". For example, a stored flag
            // "1" with yesterday's date becomes "0" with today's date, so the request goes out; a
            // stored flag "1" with today's date sends nothing.
            if (!TextUtils.equals(couponSaveDate, TimeUtils.getTimeString())) {
                couponSaveDate = TimeUtils.getTimeString();
                couponIsChecked = "0";
            }

            // Written back every time so the saved date becomes today. This method only writes
            // back the flag it read or "0".
            SpUtil.putString(activity, MuuConsts.SP_COUPON_CHECK, couponIsChecked + MuuConsts.SPLIT_STRING + couponSaveDate);
            if (TextUtils.equals(couponIsChecked, "0")) {
                UserRequestApi.getCouponList(1, new IRequestListener<JSONArray>() {
                    @Override
                    public void success(JSONArray data) {
                        if (data != null && data.length() > 0) {
                            List<CouponBean> couponArr = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                // An item that lacks a field or has a non-numeric count is logged
                                // and skipped; the rest are still collected.
                                try {
                                    CouponBean couponBean = new CouponBean();
                                    JSONObject couponJson = data.getJSONObject(i);
                                    couponBean.setTitle(couponJson.getString("title"));
                                    couponBean.setCouponId(couponJson.getString("coupon_id"));
                                    couponBean.setType(couponJson.getString("type"));
                                    couponBean.setOrderCoin(couponJson.getString("order_coin"));
                                    couponBean.setGiveCoin(couponJson.getString("give_coin"));
                                    couponBean.setReduceCoin(couponJson.getString("reduce_amt"));
                                    couponBean.setUsageNum(couponJson.getString("usage_num"));
                                    couponBean.setLimitTime(couponJson.getString("limit_time"));
                                    couponBean.setUserCouponId(couponJson.getString("user_coupon_id"));
                                    // Remaining uses are usage_num minus use_num; for example, "3"
                                    // and "1" give 2.
                                    couponBean.setRemainTimes(Integer.parseInt(couponJson.getString("usage_num")) - Integer.parseInt(couponJson.getString("use_num")));
                                    couponArr.add(couponBean);
                                } catch (JSONException | NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }

                            // The dialog appears only if at least one item parsed; an empty or
                            // null response shows nothing.
                            if (couponArr.size() > 0) {
                                new CouponDialog(activity, couponArr).show();
                            }
                        }
                    }

                    // A failed request is ignored, so no dialog appears and the saved flag stays
                    // as written above.
                    @Override
                    public void failed(int code, String error) {

                    }
                });
            }
        }
    }

    public void addViewShow() {
        if (muuFloatWindow != null) {
            muuFloatWindow.show();
        }
    }

    /**
     * Marks the session as logged out even when no window exists. It then destroys the window and
     * drops it, so only a new showFloatWindow call brings a float back.
     */
    public void closeFloatWindow() {
        SdkSession.getInstance().setLogin(false);
        if (muuFloatWindow != null) {
            muuFloatWindow.destroy();
            muuFloatWindow = null;
        }
    }

    public void hide() {
        if (muuFloatWindow != null) {
            muuFloatWindow.hide();
        }


    }

    /**
     * Calls reShow, which is a different window call from the show used by addViewShow.
     */
    public void show() {
        if (muuFloatWindow != null) {
            muuFloatWindow.reShow();
        }
    }

    public boolean isFloatShow() {
        if (muuFloatWindow != null) {
            return muuFloatWindow.isShowing();
        } else {
            return false;
        }
    }

    public void setFloatToShow() {
        if (muuFloatWindow != null) {
            muuFloatWindow.onFloatToShow();
        }
    }

    /**
     * Returns false after sending the user to the settings screen when isAppOpsOn reports the
     * check as off, and true otherwise.
     */
    public boolean FloatOpenSettings(Activity context) {
        if (!MuuFloatWindow.isAppOpsOn(context)) {
            MuuFloatWindow.openOpsSettings(context);
            return false;
        }
        return true;
    }

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private MuuFloatClass() {
    }
}
