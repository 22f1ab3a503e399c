/*
 * Generic yes/no prompt. The title comes from the constructor, and the two buttons report to an
 * OnSureDialogListener. Cancel dismisses and then notifies; confirm only notifies and leaves the
 * dialog open, so the listener decides when to close it.
 */
package com.weldeno.moduel.account;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.listener.OnSureDialogListener;
import com.weldeno.local.SdkSession;

/**
 * 确认dialog
 */
public class SureDialog extends BaseDialog implements View.OnClickListener{

    private String mTitle;
    private TextView titileTv;
    private Button cancelBtn, sureBtn;
    private OnSureDialogListener listener;

    public SureDialog(Activity activity, String title, OnSureDialogListener listener) {
        // Portrait sessions get the _por layout and every other orientation gets the landscape
        // one; both must contain the three view names used below.
        super(activity, SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT ? "muu_sure_por_dialog" : "muu_sure_dialog");
        mTitle = title;
        this.listener = listener;
    }

    @Override
    protected void initDialog() {
        super.initDialog();

        titileTv = getView("sure_dialog_title");
        cancelBtn = getView("dialog_cancel_btn");
        sureBtn = getView("dialog_sure_btn");

        cancelBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);

        titileTv.setText(mTitle);
    }

    @Override
    public void onClick(View v) {
        if(v == cancelBtn){
            // With a null listener neither button does anything, and cancel does not even dismiss.
            if(listener != null){
                dismiss();
                listener.onCancelClick();
            }
        }else if(v == sureBtn){
            if(listener != null){
                listener.onSureClick();
            }
        }

    }
}
