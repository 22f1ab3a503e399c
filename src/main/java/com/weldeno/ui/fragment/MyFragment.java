/*
 * Shows the signed-in user's account details in a portrait or landscape layout, chosen from the
 * orientation in SdkSession, and fills them from UserRequestApi.getUserInfo as soon as the views
 * are bound. The returned user points are also saved through SpUtil under MuuConsts.SP_POINT_KEY.
 * The host dialog passed to newInstance is kept in a static field, and the back button asks it to
 * switch to fragment index 0.
 */
package com.weldeno.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldeno.base.MuuConsts;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import java.util.Map;

public class MyFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Set in onAttach and used by the request callbacks for the loading dialog, toasts and SpUtil.
     */
    private Activity mActivity;

    private TextView userNameTv, userEmailTv, userMobileTv, userPointsTv, userLevelTv, userExpTv;
    private TextView upgradeAccountTv, bindEmailTv, bindMobileTv;
    private LinearLayout backBtn;

    /**
     * Static, so shared by every instance; newInstance keeps at most one of the two non-null by
     * clearing the other.
     */
    private static CustomerSdkDialog mDialogFragment;
    private static CustomerPorSdkDialog mPorDialogFragment;

    /**
     * A dialog of any other type leaves both static fields unchanged.
     */
    public static MyFragment newInstance(DialogFragment dialogFragment) {
        if (dialogFragment instanceof CustomerSdkDialog) {
            mDialogFragment = (CustomerSdkDialog) dialogFragment;
            mPorDialogFragment = null;
        } else if (dialogFragment instanceof CustomerPorSdkDialog) {
            mPorDialogFragment = (CustomerPorSdkDialog) dialogFragment;
            mDialogFragment = null;
        }
        return new MyFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // Only ORIENTATION_PORTRAIT selects the portrait layout; every other value, landscape
        // included, uses muu_user_info_dialog.
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            rootView = inflater.inflate(R.layout.muu_user_info_por_dialog, container, false);
        } else {
            rootView = inflater.inflate(R.layout.muu_user_info_dialog, container, false);
        }
        initFragment(rootView);
        return rootView;
    }

    private void initFragment(View view) {
        userNameTv = view.findViewById(R.id.user_account_tv);
        userEmailTv = view.findViewById(R.id.user_email_tv);
        userMobileTv = view.findViewById(R.id.user_mobile_tv);
        userPointsTv = view.findViewById(R.id.user_points_tv);
        userLevelTv = view.findViewById(R.id.user_level_tv);
        userExpTv = view.findViewById(R.id.user_exp_tv);
        upgradeAccountTv = view.findViewById(R.id.account_upgrade_tv);
        bindEmailTv = view.findViewById(R.id.email_bind_tv);
        bindMobileTv = view.findViewById(R.id.mobile_bind_tv);
        backBtn = view.findViewById(R.id.my_linear_layout_back);
        backBtn.setOnClickListener(this);
        setAccount();
        // Called from onCreateView after every view is bound, so the success callback can write to
        // the TextViews directly.
        getUserInfo();
    }

    private void setAccount() {
    }

    private void getUserInfo() {
        LoadingDialog.start(mActivity);
        UserRequestApi.getUserInfo(new IRequestListener<Map<String, String>>() {
            @Override
            public void success(Map<String, String> v) {
                LoadingDialog.stop();
                // Each value is looked up by its response key, and a key missing from the map
                // gives null for that field.
                String username = v.get("username");
                String bindEmail = v.get("bind_email");
                String userMobile = v.get("mobile");
                String userPoints = v.get("user_points");
                String userLevel = v.get("user_level");
                String userExp = v.get("user_exp");

                userNameTv.setText(username);
                userEmailTv.setText(bindEmail);
                userMobileTv.setText(userMobile);
                userPointsTv.setText(userPoints);
                userLevelTv.setText(userLevel);
                userExpTv.setText(userExp);

                // Written on each successful load, so the saved points follow the latest response.
                SpUtil.putString(mActivity, MuuConsts.SP_POINT_KEY, userPoints);
            }

            @Override
            public void failed(int code, String msg) {
                LoadingDialog.stop();
                CHToast.show(mActivity, msg);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // backBtn is the only view this fragment registers as a click source.
        if (view == backBtn) {
            if (!ViewUtil.isFastClick()) {
                if (mDialogFragment != null) {
                    mDialogFragment.replaceFragment(0);
                }
                if (mPorDialogFragment != null) {
                    mPorDialogFragment.replaceFragment(0);
                }
            }
        }
    }

}
