/*
 * Confirm trims all three inputs and refuses to go on, with a toast, while any is empty. With all
 * filled it hands itself, the fragment and the bean to SureAddressDialog, so this dialog acts as
 * the keeper of the entered address until the exchange ends.
 */
package com.weldeno.moduel.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weldeno.base.BaseDialog;
import com.weldeno.moduel.account.bean.PointMallBean;
import com.weldeno.ui.fragment.GoodsDetailsFragment;
import com.weldeno.ui.widget.CHToast;

/**
 * Asks where a real goods shall be sent (name, phone, address), then hides itself behind
 * SureAddressDialog, which shows it again on cancel and closes it once the exchange is done.
 */
public class RealGoodsDialog extends BaseDialog implements View.OnClickListener {

    private EditText nameEdit, mobileEdit, addressEdit;
    private Button cancelBtn, sureBtn;
    /**
     * Not used here; carried through to SureAddressDialog.
     */
    private GoodsDetailsFragment fragment;
    private PointMallBean bean;

    public RealGoodsDialog(Activity activity, GoodsDetailsFragment fragment, PointMallBean bean) {
        super(activity, "muu_dialog_real_goods");
        this.fragment = fragment;
        this.bean = bean;
    }

    @Override
    protected void initDialog() {
        nameEdit = getView("real_goods_name_edit");
        mobileEdit = getView("real_goods_mobile_edit");
        addressEdit = getView("real_goods_address_edit");
        cancelBtn = getView("exchange_cancel");
        sureBtn = getView("exchange_sure");
        cancelBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelBtn) {
            // Cancel ends the dialog outright, dropping whatever was typed.
            dismiss();
        } else if (v == sureBtn) {
            // Trimming makes input of only spaces count as empty, so "   " fails the check below.
            String name = nameEdit.getText().toString().trim();
            String mobile = mobileEdit.getText().toString().trim();
            String address = addressEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(address)) {
                CHToast.show(activity, getString("string_fill_in_address_4"));
                return;
            }
            // Hidden, not dismissed, so the instance and its text fields survive for
            // SureAddressDialog, which receives this dialog as an argument.
            hide();
            new SureAddressDialog(activity, name, mobile, address, this, fragment, bean).show();
        }
    }
}
