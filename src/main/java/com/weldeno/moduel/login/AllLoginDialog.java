/*
 * Login chooser dialog offering Facebook, Google, guest and account sign-in, plus a privacy-policy
 * link. The dialog is itself the IRequestListener for the guest, Facebook and Google flows. Each
 * of those click handlers may upload an event log, starts the LoadingDialog and passes this dialog
 * to the provider logic. The later success or failed call stops the loading, records the login
 * state in the session and reports to the LoginCallBack through the base class. Account login
 * instead closes this dialog and opens NewLoginDialog, and every event upload happens only while
 * the SP_UPLOAD_LOG preference equals 1.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldeno.base.MuuConsts;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.AccountVisitorLoginDialog;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.adjust.AdjustMgr;
import com.weldeno.moduel.firebase.FirebaseMgr;
import com.weldeno.moduel.init.MuuFloatClass;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.ViewUtil;
import com.weldeno.utils.WebviewUtils;
import com.rallero.api.LoginCallBack;

public class AllLoginDialog extends BaseLoginDialog implements
        View.OnClickListener, IRequestListener<String> {

    private LinearLayout fbLoginBtn; // fb登陆按钮
    private LinearLayout googleLoginBtn; // google登陆按钮
    private LinearLayout guestLoginBtn; // 游客登陆按钮
    private LinearLayout accountLoginBtn; // 账号登陆按钮
    private TextView sdkVersionTv; // SDK版本号
    private ConstraintLayout allLoginLayout; // 根布局
    private TextView privacyPolicyBtn; // 隐私协议


    public AllLoginDialog(Activity activity, LoginCallBack callback) {
        // The layout resource depends on the session orientation: the portrait variant for
        // ORIENTATION_PORTRAIT, the default one for any other value.
        super(activity, callback, SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT ? "muu_all_login_por_dialog" : "muu_all_login_dialog");
        if (SpUtil.getInt(getContext(), MuuConsts.SP_UPLOAD_LOG,0) == 1) {
            UserRequestApi.uploadGameLog(MuuConsts.LOG_LOGIN_DIALOG_OPEN, "", null);
        }
    }
    @Override
    protected void initDialog() {
        fbLoginBtn = getView("facebook_login_btn");
        googleLoginBtn = getView("google_login_btn");
        guestLoginBtn = getView("guest_login_btn");
        accountLoginBtn = getView("account_login_btn");
        sdkVersionTv = getView("sdk_version_tv");
        allLoginLayout = getView("all_login_layout");
        privacyPolicyBtn = getView("privacy_policy_btn");

        // Every clickable view routes to onClick, which tells them apart by comparing view
        // references.
        fbLoginBtn.setOnClickListener(this);
        googleLoginBtn.setOnClickListener(this);
        guestLoginBtn.setOnClickListener(this);
        accountLoginBtn.setOnClickListener(this);
        privacyPolicyBtn.setOnClickListener(this);

        setSDKVersion();

        // Google sign-in is prepared here, before any click can reach googleLogin.
        GoogleLoginLogic.init(getActivity());

        /**
         * 判断Google登陆按钮是否显示
         */
        int googleLoginType = SpUtil.getInt(getContext(),MuuConsts.SP_GOOGLE_LOGIN, 0);
        LogUtil.debugLog("google_login_type:" + googleLoginType);
        // The Google button shows only when the stored flag is exactly 1; a missing preference
        // reads as 0 and hides it.
        if (googleLoginType == 1) { // 0:关闭 1: 开启
            googleLoginBtn.setVisibility(View.VISIBLE);
        } else {
            googleLoginBtn.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        if (v == fbLoginBtn) //FB登陆按钮
        {
            // Each branch acts only when ViewUtil.isFastClick returns false, so a tap it rejects
            // does nothing.
            if (!ViewUtil.isFastClick())
                fbLogin();
        } else if (v == googleLoginBtn) //Google登陆按钮
        {
            if (!ViewUtil.isFastClick())
                googleLogin();
        } else if (v == guestLoginBtn) // 游客登陆按钮
        {
            if (!ViewUtil.isFastClick())
                guestLogin();
        } else if (v == accountLoginBtn) {
            if (!ViewUtil.isFastClick()) {
                // This dialog is dismissed before NewLoginDialog opens, and is passed to it as the
                // third argument.
                dismiss();
                new NewLoginDialog(activity,callback,this).show();

                if (SpUtil.getInt(getActivity(), MuuConsts.SP_UPLOAD_LOG,0) == 1) {
                    UserRequestApi.uploadGameLog(MuuConsts.LOG_ACCOUNT_LOGIN_BTN_CLICK, "", null);
                }
            }
        }else if(v == privacyPolicyBtn){
            if (!ViewUtil.isFastClick()){
                // The URL comes from preferences with an empty default and is handed to
                // WebviewUtils with the flag set to true.
                String privacyPolicyUrl = SpUtil.getString(getActivity(), MuuConsts.SP_FB_PRIVACY_POLICY,"");
                WebviewUtils.isOpenByBrowser(getActivity(),true,privacyPolicyUrl);
            }
        }
    }

    private void setSDKVersion(){
        String sdkVersion = session.getSdkVersion();
        // 取版本号前三个字符，以点分隔显示

        String[] sdkVersionArr = sdkVersion.split("");
        StringBuffer sb = new StringBuffer();
        sb.append("V");

        if(sdkVersionArr != null && sdkVersionArr.length > 0){
            int count = 0;
            // Splitting on the empty pattern gives one element per character, and the isEmpty test
            // skips any empty one. Version "105" therefore appends 1, 0 and 5 with a dot after
            // each of the first two, and shows "V1.0.5".
            for (int i = 0; i < sdkVersionArr.length; i++) {
                if(!TextUtils.isEmpty(sdkVersionArr[i]) && count<3){
                    sb.append(sdkVersionArr[i]);
                    count++;
                    if(count != 3){
                        sb.append(".");
                    }
                }
            }
            // The text view is updated only when the split produced at least one element.
            sdkVersionTv.setText(sb);
        }

    }

    /**
     * 游客模式
     */
    private void guestLogin() {
        if (SpUtil.getInt(getContext(), MuuConsts.SP_UPLOAD_LOG,0) == 1) {
            UserRequestApi.uploadGameLog(MuuConsts.LOG_GUEST_BTN_CLICK, "", null);
        }
        // The loading overlay started here is stopped in success or failed when the request
        // reports back.
        LoadingDialog.start(activity);
        LoginRequestApi.loginGuest(this);
    }

    /**
     * FB登陆
     */
    private void fbLogin() {

        if (SpUtil.getInt(getContext(), MuuConsts.SP_UPLOAD_LOG,0) == 1) {
            UserRequestApi.uploadGameLog(MuuConsts.LOG_FB_BTN_CLICK, "", null);
        }
        LoadingDialog.start(activity);
        FbLogic.getInstance().click(activity, this);
    }

    /**
     * Google登陆
     */
    private void googleLogin(){
        if (SpUtil.getInt(getContext(), MuuConsts.SP_UPLOAD_LOG,0) == 1) {
            UserRequestApi.uploadGameLog(MuuConsts.LOG_GOOGLE_BTN_CLICK, "", null);
        }
        LoadingDialog.start(activity);
        GoogleLoginLogic.click(getActivity(),this);
    }


    /**
     * Runs for guest, Facebook and Google results. Loading is stopped and the dialog closed before
     * the float window appears and the Adjust and Firebase login events fire.
     */
    @Override
    public void success(String data) {
        LoadingDialog.stop();
        dismiss();
        session.setLogin(true);
        MuuFloatClass.getInstance().showFloatWindow(getActivity(), session.getAccountType(), session.isBoundEmail(), false, callback);

        AdjustMgr.getInstance().loginEvent();
        FirebaseMgr.getInstance().loginEvent(session.getAccountType());
        /**
         * 2.游客登入，提示VIP账号
         */
        if(session != null && TextUtils.equals(session.getAccountType(),"2")){
            // Guest logins are counted in preferences starting from 1. The first guest login finds
            // 1, shows nothing and stores 2; the next finds 2, shows AccountVisitorLoginDialog and
            // stores 3.
            int enterGameCount = SpUtil.getInt(activity, "muu_enter_game_count",1);
            if(enterGameCount > 1){
                new AccountVisitorLoginDialog(activity,callback).show();
            }
            SpUtil.putInt(activity,"muu_enter_game_count",++enterGameCount);
        }

        // 1.判断是否要进行绑定; 2.判断是否要领取绑定手机礼包
        boolean isNeedBind = true;
        if (session != null && session.IsBindMobile() && session.IsBindGift()){
            isNeedBind = false;
        }
        callbackSuccess(session.getUserName(), session.getCurrentUserId(), session.getToken(),isNeedBind);
    }

    @Override
    public void failed(int code, String error) {
        // Failure clears the session's login flag, shows the error as a toast and forwards it to
        // the callback, while this dialog stays open for another try.
        LoadingDialog.stop();
        session.setLogin(false);
        CHToast.show(activity, error);
        callbackFailed(error);
    }



}
