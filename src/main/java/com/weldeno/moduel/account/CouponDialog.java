/*
 * Shows a list of available coupons in a dialog whose layout follows the session's orientation. It
 * also has a check box whose state is saved to shared preferences and a button that hands off to
 * the SDK's main dialog. The constructor only stores the activity and the list. initDialog then
 * binds the views, attaches an AvailableCouponAdapter and wires the listeners, so the view fields
 * stay null until it has run.
 */
package com.weldeno.moduel.account;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.base.BaseDialog;
import com.weldeno.base.MuuConsts;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.adapter.AvailableCouponAdapter;
import com.weldeno.moduel.account.bean.CouponBean;
import com.weldeno.moduel.init.MuuFloatClass;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.TimeUtils;
import com.weldeno.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class CouponDialog extends BaseDialog implements View.OnClickListener {

    private RecyclerView recyclerView;
    private AvailableCouponAdapter adapter;
    private List<CouponBean> couponList = new ArrayList<>();
    private LinearLayout checkBoxLayout;
    private CheckBox checkBox;
    private Activity mActivity;
    private TextView goToCouponBtn;
    private ImageView closeImg;

    public CouponDialog(Activity activity, List<CouponBean> list){
        // The portrait layout "muu_dialog_coupon_por" is chosen only when SdkSession reports
        // ORIENTATION_PORTRAIT; any other value, including undefined, falls through to
        // "muu_dialog_coupon".
        super(activity, true,SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT?"muu_dialog_coupon_por":"muu_dialog_coupon");
        mActivity = activity;
        couponList = list;
        setCancel(true);
    }
    @Override
    protected void initDialog() {
        recyclerView = getView("CouponRecycerView");
        checkBoxLayout = getView("checkbox_linear_layout");
        checkBox = getView("coupon_check_box");
        goToCouponBtn = getView("go_to_coupon_btn");
        closeImg = getView("close_img");
        checkBoxLayout.setOnClickListener(this);
        goToCouponBtn.setOnClickListener(this);
        closeImg.setOnClickListener(this);
        // The adapter receives the list passed to the constructor, which replaced the field's
        // initial empty list.
        adapter = new AvailableCouponAdapter(mActivity,couponList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(adapter);
        // Each change stores "1" or "0", then SPLIT_STRING, then the current time string under
        // SP_COUPON_CHECK, so a reader can split the value to get both the choice and when it was
        // made.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    SpUtil.putString(mActivity, MuuConsts.SP_COUPON_CHECK, "1" + MuuConsts.SPLIT_STRING + TimeUtils.getTimeString());
                }else{
                    SpUtil.putString(mActivity, MuuConsts.SP_COUPON_CHECK, "0" + MuuConsts.SPLIT_STRING + TimeUtils.getTimeString());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if(view == checkBoxLayout){
            // Clicking the surrounding layout flips the check box, which fires the listener above,
            // so both paths persist the value the same way.
            checkBox.setChecked(!checkBox.isChecked());
        }else if(view == goToCouponBtn){
            if (ViewUtil.isFastClick())
                return;
            // Dismissing comes before openSdkDialog, so this dialog is gone when the SDK dialog
            // opens. A click that ViewUtil.isFastClick flags returns early and opens nothing.
            dismiss();
            MuuFloatClass.getInstance().openSdkDialog(mActivity,true);
        }else if(view == closeImg){
            dismiss();
        }
    }
}
