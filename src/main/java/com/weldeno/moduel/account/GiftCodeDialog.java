/*
 * Puts the given code into its text view when the views are set up; the confirm view only
 * dismisses the dialog.
 */
package com.weldeno.moduel.account;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;

/**
 * Shows the gift code that a virtual goods exchange gave.
 */
public class GiftCodeDialog extends BaseDialog implements View.OnClickListener {

    private String giftCode;
    private TextView sureTv;

    public GiftCodeDialog(String giftCode, Activity activity) {
        super(activity, "muu_dialog_gift_code");
        this.giftCode = giftCode;
    }

    @Override
    protected void initDialog() {
        TextView giftCodeTv = getView("gift_code_tv");
        sureTv = getView("sure_tv");
        giftCodeTv.setText(giftCode);
        sureTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only sureTv is registered with this listener, and any other view is ignored.
        if (v == sureTv) {
            dismiss();
        }
    }
}
