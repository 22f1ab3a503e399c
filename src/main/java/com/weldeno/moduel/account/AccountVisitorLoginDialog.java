package com.weldeno.moduel.account;

import android.app.Activity;
import android.view.View;

import com.rallero.api.LoginCallBack;
import com.weldeno.base.BaseDialog;

/**
 * Shown to a guest who logs in again: offers to upgrade the guest account (AccountUpdateDialog
 * with its close button), or to go on as a guest.
 */
public class AccountVisitorLoginDialog extends BaseDialog implements View.OnClickListener {

    private final LoginCallBack callback;
    private View upgradeBtn;
    private View laterBtn;

    public AccountVisitorLoginDialog(Activity activity, LoginCallBack callback) {
        super(activity, "muu_dialog_visitor_login");
        this.callback = callback;
    }

    @Override
    protected void initDialog() {
        upgradeBtn = getView("visitor_upgrade_btn");
        laterBtn = getView("visitor_later_btn");
        upgradeBtn.setOnClickListener(this);
        laterBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == upgradeBtn) {
            dismiss();
            new AccountUpdateDialog(this, 1, callback).show();
        } else if (v == laterBtn) {
            dismiss();
        }
    }
}
