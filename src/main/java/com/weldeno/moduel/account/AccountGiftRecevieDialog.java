/*
 * Shows the result of a successful gift claim. The placeholder in the layout's tips text is
 * replaced by the gift name, and the gift code is shown below it. The constructor picks the layout
 * once from the session orientation: the portrait layout or the other one. Confirming or the back
 * arrow closes the dialog and, when a GiftFragment was passed in, reloads that fragment's gift
 * list. The system back action does nothing.
 */
package com.weldeno.moduel.account;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.local.SdkSession;
import com.weldeno.ui.fragment.GiftFragment;

public class AccountGiftRecevieDialog extends BaseDialog implements View.OnClickListener {
    //游戏/礼包码名称
    private String giftName;
    //礼包码
    private String giftCode;
    //领取成功提示
    private TextView giftSuccessTipsTv;
    //礼包码
    private TextView giftCodeTv;
    //确定按钮
    private TextView sureTv;
    //返回按钮
    private ImageView backImg;
    private Fragment mFragment;

    public AccountGiftRecevieDialog(Fragment mFragment, Activity mActivity,String giftName,String giftCode){
        super(mActivity, (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT) ?
                "ch_account_gift_success_por_dialog" : "ch_account_gift_success_dialog");
        this.giftName = giftName;
        this.giftCode = giftCode;
        this.mFragment = mFragment;
    }

    @Override
    protected void initDialog() {
        giftCodeTv = getView("gift_code_tv");
        giftSuccessTipsTv = getView("gift_received_success_tips");
        sureTv = getView("sure_tv");
        backImg = getView("gift_get_success_back");

        sureTv.setOnClickListener(this);
        backImg.setOnClickListener(this);

        // Replaces every occurrence of the literal placeholder in the layout text. A null giftName
        // makes replace throw.
        giftSuccessTipsTv.setText(giftSuccessTipsTv.getText().toString().replace("xxxxxxxx",giftName));
        giftCodeTv.setText(giftCode);
    }

    @Override
    public void onClick(View v) {
        if (v == sureTv || v == backImg) {
            dismiss();
            // mFragment must be a GiftFragment or null, or the cast throws. When it is null,
            // confirming or the back arrow only closes the dialog.
            GiftFragment giftFragment = (GiftFragment) mFragment;
            if (giftFragment!=null){
                giftFragment.getAllGiftInfoRequest();
            }

        }
       
    }

    /**
     * Overrides the base back handling with an empty body, so the system back action does not act
     * on this dialog.
     */
    @Override
    protected void handleBackAction() {

    }
}
