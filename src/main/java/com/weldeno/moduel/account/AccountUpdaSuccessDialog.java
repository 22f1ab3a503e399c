/*
 * Builds the message by formatting the account into a string resource when the views are set up,
 * and its only button just dismisses the dialog.
 */
package com.weldeno.moduel.account;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.rallero.api.R;

/**
 * Tells the player that the guest account was upgraded, naming the new account.
 */
public class AccountUpdaSuccessDialog extends BaseDialog {

    private final String account;

    public AccountUpdaSuccessDialog(Activity activity, String account) {
        super(activity, "muu_dialog_account_upgrade_success");
        this.account = account;
    }

    @Override
    protected void initDialog() {
        TextView accountTv = getView("upgrade_success_account_tv");
        // centre_upgrade_success is a format string; account fills its first argument, so the
        // resource must keep that placeholder.
        accountTv.setText(activity.getString(R.string.centre_upgrade_success, account));
        getView("upgrade_success_ok_tv").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
