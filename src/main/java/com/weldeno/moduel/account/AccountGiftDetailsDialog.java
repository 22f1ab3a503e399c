/*
 * Shows one gift's details from a GiftBean and lets the player claim it. When the bean is
 * non-null, setGiftInfo fills in the name, description, remaining percentage and progress bar,
 * claim condition and validity window. Claiming calls UserRequestApi.collectGift with the gift id
 * while a loading indicator shows. On success this dialog closes and a receive dialog shows the
 * returned name and code. On failure the server message appears as a toast.
 */
package com.weldeno.moduel.account;

import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.http.IRequestListener;
import com.weldeno.moduel.account.bean.GiftBean;
import com.weldeno.moduel.login.IDialogAction;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;

import java.util.Map;

public class AccountGiftDetailsDialog extends BaseDialog implements View.OnClickListener {
    //礼包详情
    private TextView giftContentTv;
    //礼包名称
    private TextView giftName;
    //剩余数量
    private TextView giftSurplusQuantitTv;
    //剩余数量进度条
    private ProgressBar giftSurplusPb;
    //领取条件
    private TextView giftConditionsReceipt;
    //有效期限
    private TextView giftTimeTv;
    //返回
    private ImageView gobackImg;
    //领取
    private TextView giftReceivTv;

    private GiftBean giftBean;
    private IDialogAction iDialogAction;
    private AccountGiftDialog accountGiftDialog;
    private AccountGiftDetailsDialog dialogAction = this;

    public AccountGiftDetailsDialog(AccountGiftDialog accountGiftDialog, IDialogAction iDialogAction,GiftBean giftBean){
        // The activity is read from iDialogAction, so that argument must not be null. The parent
        // AccountGiftDialog is kept next to it.
        super(iDialogAction.getActivity(),"ch_account_gift_details");
        this.giftBean = giftBean;
        this.iDialogAction = iDialogAction;
        this.accountGiftDialog = accountGiftDialog;
    }


    @Override
    protected void initDialog() {
        giftContentTv = getView("gift_details_content_tv");
        giftName = getView("gift_details_name");
        giftSurplusQuantitTv = getView("gift_surplus_quantity_tv");
        giftSurplusPb = getView("gift_details_surplus_quantity_pb");
        giftConditionsReceipt = getView("gift_details_conditions_of_receipt");
        giftTimeTv = getView("gift_details_time");
        gobackImg = getView("gift_details_back");
        giftReceivTv = getView("gift_details_receive");

        // Lets a long description scroll inside its text view instead of being cut off.
        giftContentTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        gobackImg.setOnClickListener(this);
        giftReceivTv.setOnClickListener(this);
        setGiftInfo();
    }

    /**
     * 礼包信息
     */
    private void setGiftInfo(){
        if(giftBean != null){
            giftContentTv.setText(giftBean.getGiftDescription());
            giftName.setText(giftBean.getGiftName());
            // The surplus quantity is a string read as a percentage. A value of "40" shows the
            // surplus label followed by 40% and sets the bar to 40. Integer.valueOf needs a plain
            // integer string here, or it throws NumberFormatException.
            giftSurplusQuantitTv.setText(getString("string_surplus_2")+ giftBean.getSurplusQuantity()+"%");
            giftSurplusPb.setProgress(Integer.valueOf(giftBean.getSurplusQuantity()));
            // A null or empty condition shows the none label after the prefix.
            if (!TextUtils.isEmpty(giftBean.getGetCondition())){
                giftConditionsReceipt.setText(getString("string_conditions_receipt_2")+ giftBean.getGetCondition());
            }else {
                giftConditionsReceipt.setText(getString("string_conditions_receipt_2")+ getString("string_none_2"));
            }

            // Start and end time are joined with ~ exactly as the server sent them, with no date
            // formatting.
            giftTimeTv.setText(getString("string_term_validity_2")+ giftBean.getStartTime()+"~"+giftBean.getEndTime());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == gobackImg){
            dismiss();
        }else if (v == giftReceivTv){
                // With no bean, a tap on claim does nothing.
                if (giftBean!=null){
                    LoadingDialog.start(activity);
                    UserRequestApi.collectGift(giftBean.getGiftId(), new IRequestListener<Map<String, String>>() {
                        @Override
                        public void success(Map<String, String> data) {

                            LoadingDialog.stop();
                            dismiss();
                            String giftName = data.get("gift_name");
                            String giftCode = data.get("lbm");
                            // The receive dialog gets a null fragment, so confirming it only
                            // closes it and refreshes no list.
                            new AccountGiftRecevieDialog(null,activity,giftName,giftCode).show();
                        }

                        @Override
                        public void failed(int code, String message) {

                            LoadingDialog.stop();
                            // On failure this details dialog stays open, so the player can tap
                            // claim again.
                            CHToast.show(activity,message);
                        }
                    });
                }
        }
    }
}
