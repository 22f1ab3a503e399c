/*
 * Asks the user to confirm claiming one gift. Cancel only dismisses. Confirm dismisses, shows a
 * spinner and calls UserRequestApi.collectGift with the stored gift id. On success the returned
 * gift_name and lbm go to AccountGiftRecevieDialog along with the fragment and activity given to
 * the constructor; on failure the server message is toasted.
 */
package com.weldeno.moduel.account;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;

import com.weldeno.base.BaseDialog;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.ui.fragment.GiftFragment;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.rallero.api.R;

import java.util.Map;

public class ReceiveGiftDialog extends BaseDialog implements View.OnClickListener {

    private Button cancelBtn, sureBtn;
    private String mGiftId;
    private Fragment mFragment;
    private Activity mActivity;

    public ReceiveGiftDialog(GiftFragment fragment, Activity activity, String giftId) {
        // Only the portrait orientation value picks the _por layout; any other value uses the
        // landscape one, and both must define the button ids looked up in initDialog.
        super(activity, SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT ? "muu_dialog_receive_gift_por" : "muu_dialog_receive_gift");
        mGiftId = giftId;
        mFragment = fragment;
        mActivity = activity;
    }

    @Override
    protected void initDialog() {
        cancelBtn = findViewById(R.id.cancel_receive_btn);
        sureBtn = findViewById(R.id.sure_receive_btn);
        cancelBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelBtn) {
            dismiss();
        } else if (v == sureBtn) {
            // The prompt closes before the request starts, so its confirm button cannot be tapped
            // again while the claim is in flight.
            dismiss();
            LoadingDialog.start(activity);
            UserRequestApi.collectGift(mGiftId,
                    new IRequestListener<Map<String, String>>() {
                        @Override
                        public void success(Map<String, String> model) {
                            LoadingDialog.stop();
                            String giftName = model.get("gift_name");
                            String lbm = model.get("lbm");
                            // Both strings are passed on exactly as the server returned them, and
                            // either can be null if the key is missing.
                            AccountGiftRecevieDialog recevieDialog =
                                    new AccountGiftRecevieDialog(mFragment, mActivity, giftName, lbm);
                            recevieDialog.show();
                        }

                        @Override
                        public void failed(int code, String msg) {
                            LoadingDialog.stop();
                            CHToast.show(activity, msg);
                        }
                    });
        }
    }

}
