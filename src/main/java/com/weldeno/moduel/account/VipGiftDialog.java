/*
 * Lets the user confirm claiming a VIP gift for one game server and role, then sends the claim
 * request. The constructor takes a server list, with one index picking the server and another
 * picking a role inside it. initDialog reads the names and ids from that entry, shows them, and
 * fills the points label from the session's user level. The sure button calls receiveVipGift,
 * which shows a loading dialog and sends roleId and serviceId through UserRequestApi. On success
 * it dismisses and toasts; on failure it keeps the dialog open and toasts the server message.
 */
package com.weldeno.moduel.account;

import android.app.Activity;
import android.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weldeno.base.BaseDialog;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.bean.ServiceInfo;
import com.weldeno.ui.fragment.VipGiftFragment;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.ViewUtil;

import java.util.List;

import org.json.JSONArray;

public class VipGiftDialog extends BaseDialog implements View.OnClickListener {
    private List<ServiceInfo> list;
    private int serviceIndex;
    private int roleIndex;
    private TextView serviceTv;
    private TextView roleTv;
    private Button cancelBtn;
    private Button sureBtn;
    private Activity mActivity;
    private VipGiftFragment vipGiftFragment;
    private TextView giftPointsTv;
    private String exchangeType;
    private String roleId;
    private String serviceId;

    /**
     * The fragment is kept only when it is a VipGiftFragment; otherwise vipGiftFragment stays
     * null.
     */
    public VipGiftDialog(Activity activity, List<ServiceInfo> list, int serviceIndex, int roleIndex, Fragment fragment) {
        super(activity, "muu_vip_gift_dialog");
        mActivity = activity;
        this.list = list;
        this.serviceIndex = serviceIndex;
        this.roleIndex = roleIndex;
        if (fragment instanceof VipGiftFragment) {
            vipGiftFragment = (VipGiftFragment) fragment;
        }


    }

    @Override
    protected void initDialog() {
        serviceTv = getView("service_tv");
        roleTv = getView("role_tv");
        cancelBtn = getView("cancel_receive_btn");
        sureBtn = getView("sure_receive_btn");
        giftPointsTv = getView("vip_gift_points");
        cancelBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);

        // serviceIndex must be valid for list and roleIndex for that server's role list, or get
        // throws IndexOutOfBoundsException. With a null or empty list, the labels keep their
        // layout text and roleId and serviceId stay null for the request.
        if (null != list && list.size() > 0) {
            String serviceName = list.get(serviceIndex).getServiceName();
            String roleName = list.get(serviceIndex).getRoleList().get(roleIndex).getRoleName();
            serviceId = list.get(serviceIndex).getServiceId();
            roleId = list.get(serviceIndex).getRoleList().get(roleIndex).getId();
            serviceTv.setText(ViewUtil.getString(getActivity(), "string_game_service_4") + "  :  " + serviceName);
            roleTv.setText(ViewUtil.getString(getActivity(), "string_game_role_4") + "  :  " + roleName);
        }
        // The level picks the points shown: 1 to 3 gives 50, 4 to 6 gives 100, 7 to 9 gives 200,
        // and above 9 gives 500. For example, level 5 shows "100" followed by the points text. A
        // level of 0 or below leaves the label unchanged.
        int userLv = Integer.valueOf(SdkSession.getInstance().getUserLv()).intValue();
        if (userLv > 0 && userLv <= 3) {
            giftPointsTv.setText("50" + ViewUtil.getString(getActivity(), "string_user_integral_2_4"));
        } else if (userLv > 3 && userLv <= 6) {
            giftPointsTv.setText("100" + ViewUtil.getString(getActivity(), "string_user_integral_2_4"));
        } else if (userLv > 6 && userLv <= 9) {
            giftPointsTv.setText("200" + ViewUtil.getString(getActivity(), "string_user_integral_2_4"));
        } else if (userLv > 9) {
            giftPointsTv.setText("500" + ViewUtil.getString(getActivity(), "string_user_integral_2_4"));
        }
        // exchangeType is set to "1" here. That makes the server and role rows visible and selects
        // the plain success toast in receiveVipGift.
        exchangeType = "1";
        if (TextUtils.equals("1", exchangeType)) {
            serviceTv.setVisibility(View.VISIBLE);
            roleTv.setVisibility(View.VISIBLE);
        } else {
            serviceTv.setVisibility(View.GONE);
            roleTv.setVisibility(View.GONE);
        }


    }

    private void receiveVipGift() {
        LoadingDialog.start(mActivity);
        UserRequestApi.receiveVipGift(roleId, serviceId, new IRequestListener<JSONArray>() {
            @Override
            public void success(@NonNull JSONArray result) {
                // The loading dialog is stopped on both outcomes before any toast. The dialog is
                // dismissed only on success, so after a failure the user can tap sure again.
                LoadingDialog.stop();
                dismiss();
                if (TextUtils.equals("2", exchangeType)) {
                    vipGiftFragment.switchFragment();
                    CHToast.show(mActivity, ViewUtil.getString(getActivity(), "string_vip_gift_code_receive_4"));
                } else {
                    CHToast.show(mActivity, ViewUtil.getString(getActivity(), "string_vip_gift_get_success_4"));
                }
            }

            @Override
            public void failed(int code, @NonNull String message) {
                LoadingDialog.stop();
                CHToast.show(mActivity, message);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each button acts only when ViewUtil.isFastClick() returns false. Cancel just dismisses
        // without any request.
        if (view == cancelBtn) {
            if (!ViewUtil.isFastClick()) {
                dismiss();
            }

        } else if (view == sureBtn) {
            if (!ViewUtil.isFastClick()) {
                receiveVipGift();
            }

        }
    }
}
