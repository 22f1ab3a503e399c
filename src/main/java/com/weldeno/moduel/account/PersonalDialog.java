/*
 * Shows the signed-in user's account card. After the layout views are bound, a 100 ms one-shot
 * timer starts a loading spinner and calls getUserInfo. Its success callback fills the account,
 * email, level and points views from the server map and the session, and caches the points in
 * shared preferences, where SureAddressDialog later reads them. The bind-email button opens
 * BindEmaiDialog with the AccountDialog handed to the constructor, and the back image dismisses.
 * getUserInfo writes straight into the views, so it needs initDialog to have run first.
 */
package com.weldeno.moduel.account;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.base.MuuConsts;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.login.IDialogAction;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.SpUtil;

import java.util.Map;

public class PersonalDialog extends BaseDialog implements View.OnClickListener {

    private ImageView backImg;
    private TextView accountTv, emailTv, bindEmailBtn, levelTv, userPointsTv;
    private AccountDialog accountDialog;
    private IDialogAction dialogAction;
    private CountDownTimer countDownTimer;

    public PersonalDialog(AccountDialog accountDialog, IDialogAction dialogAction) {
        // The activity comes from dialogAction, so dialogAction must be non-null before anything
        // else runs; the string picks the layout BaseDialog inflates.
        super(dialogAction.getActivity(), "ch_personal_dialog");
        this.dialogAction = dialogAction;
        this.accountDialog = accountDialog;
    }

    @Override
    protected void initDialog() {
        bindEmailBtn = getView("bindin_email_btn_tv");
        accountTv = getView("account_tv");
        emailTv = getView("bind_email_tv");
        levelTv = getView("account_level_tv");
        userPointsTv = getView("user_points_tv");
        backImg = getView("personal_dialog_back");

        bindEmailBtn.setOnClickListener(this);
        backImg.setOnClickListener(this);
        // The timer is kept in a field and reused if initDialog runs again, but it is restarted on
        // every run, so each run triggers one more fetch.
        if(countDownTimer == null){
            // Both the total time and the tick interval are 100 ms and onTick is empty, so the
            // timer only delays the spinner and request by about 100 ms, until after initDialog
            // has returned.
            countDownTimer = new CountDownTimer(100, 100) {
                @Override
                public void onTick(long millisUntilFinished) { }

                @Override
                public void onFinish() {
                    LoadingDialog.start(activity);
                    getUserInfo();
                }
            };
        }
        countDownTimer.start();
    }

    public void getUserInfo() {
        UserRequestApi.getUserInfo(new IRequestListener<Map<String, String>>() {
            @Override
            public void success(Map<String, String> model) {
                LoadingDialog.stop();
                SdkSession sdkSession = SdkSession.getInstance();
                String points = model.get("user_points");
                String bindEmail = model.get("bind_email");
                String userLevel = model.get("user_level");
                String account = sdkSession.getCurrentUserId();
                String accountType = sdkSession.getAccountType();
                // When bind_email is null or empty, the bind button is shown and the email line
                // shows a placeholder string; otherwise the button is hidden and the address is
                // shown.
                if (TextUtils.isEmpty(bindEmail)) {
                    bindEmailBtn.setVisibility(View.VISIBLE);
                    emailTv.setText(getString("string_none_2"));
                } else {
                    bindEmailBtn.setVisibility(View.GONE);
                    emailTv.setText(bindEmail);
                }

                // For account type "1" the account line shows the bound email rather than the
                // session user id, so it is blank when no email is bound.
                if (TextUtils.equals(accountType, "1")) {
                    accountTv.setText(bindEmail);
                } else {
                    accountTv.setText(account);
                }
                levelTv.setText(userLevel);
                userPointsTv.setText(points);
                // Cached under SP_POINT_KEY as the raw server string; SureAddressDialog parses it
                // as an int and lowers it after an exchange.
                SpUtil.putString(activity, MuuConsts.SP_POINT_KEY, points);
            }

            @Override
            public void failed(int code, String msg) {
                LoadingDialog.stop();
                CHToast.show(activity, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == bindEmailBtn) {
            BindEmaiDialog bindEmaiDialog = new BindEmaiDialog(accountDialog, this,this);
            bindEmaiDialog.show();
        } else if (v == backImg) {
            dismiss();
        }
    }
}
