/*
 * Builds the user-center grid of function tiles and shows the account name and VIP badge. It
 * inflates a portrait or landscape layout based on the session orientation. It fills a tile list
 * whose enabled state depends on the account type and on whether an email or phone is bound. It
 * then requests the member level from the server. The tile list belongs to this fragment and is
 * shared with the adapter, so it is refilled in place and the adapter is notified. Taps come back
 * through UserModelClick, which opens the privacy policy itself and otherwise asks the host dialog
 * held in a static field to swap in the page for that tile type.
 */
package com.weldeno.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.base.MuuConsts;
import com.weldeno.bean.UserModelInfo;
import com.weldeno.http.IRequestListener;
import com.weldeno.listener.OnUserModeClickListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.account.adapter.UserModelAdapter;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.ViewUtil;
import com.weldeno.utils.WebviewUtils;
import com.rallero.api.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户中心功能
 */
public class UserModelFragment extends DialogFragment implements OnUserModeClickListener {
    private RecyclerView mRecyclerView;
    private UserModelAdapter adapter;
    private TextView userName;
    private ImageView userVipIconImg;
    /**
     * Handed to the adapter by reference. setAccount clears and refills this same list rather than
     * replacing it, so the adapter keeps seeing the current tiles.
     */
    private List<UserModelInfo> modelList = new ArrayList<>();
    /**
     * Captured in onAttach so the asynchronous request callbacks can reach resources and show
     * toasts.
     */
    private Activity mActivity;
    /**
     * The host dialogs are static, so the last matching newInstance call sets them for every
     * instance. Each stays set until a later call of the same type replaces it, and both can be
     * non-null at once.
     */
    private static CustomerSdkDialog sdkDialog;
    private static CustomerPorSdkDialog porSdkDialog;

    public UserModelFragment() {
    }

    /**
     * Picks the host by its runtime type, testing the portrait dialog first. A dialog of any other
     * type sets neither field.
     */
    public static UserModelFragment newInstance(DialogFragment sdkFragment) {
        UserModelFragment fragment = new UserModelFragment();
        if (sdkFragment instanceof CustomerPorSdkDialog) {
            porSdkDialog = (CustomerPorSdkDialog) sdkFragment;
        } else if (sdkFragment instanceof CustomerSdkDialog) {
            sdkDialog = (CustomerSdkDialog) sdkFragment;
        }
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Orientation 1 selects the portrait layout; any other value uses the landscape one.
        if (SdkSession.getInstance().getOrientation() == 1) {
            view = inflater.inflate(R.layout.muu_fragment_user_model_por, container, false);
        } else {
            view = inflater.inflate(R.layout.muu_fragment_user_model, container, false);
        }
        initFragment(view);
        return view;
    }

    private void initFragment(View view) {
        mRecyclerView = view.findViewById(R.id.user_model_recycler_view);
        userName = view.findViewById(R.id.user_account_name);
        userVipIconImg = view.findViewById(R.id.user_level_icon);
        // Orientation 2 gets four columns and everything else gets three. With eight tiles,
        // landscape shows two full rows. Portrait adds a filler tile in setAccount so that nine
        // tiles make three full rows.
        if (SdkSession.getInstance().getOrientation() == 2) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        } else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        }
        adapter = new UserModelAdapter(getActivity(), modelList, this);
        mRecyclerView.setAdapter(adapter);
        // Must come after setAdapter, because setAccount ends with adapter.notifyDataSetChanged
        // and needs the adapter created above.
        setAccount();

        getUserInfo();
    }

    //获取会员等级
    public void getUserInfo() {
        // On success the name shown is "M" plus the session user id, not a value from the
        // response. The badge drawable is looked up by name, so a user_level of "3" resolves
        // vip_level_icon_3.
        UserRequestApi.getUserInfo(new IRequestListener<Map<String, String>>() {
            @Override
            public void success(Map<String, String> data) {
                LoadingDialog.stop();
                String userLevel = data.get("user_level");
                String userId = SdkSession.getInstance().getCurrentUserId();
                userName.setText("M" + userId);
                userVipIconImg.setImageDrawable(mActivity.getApplicationContext().getResources().getDrawable(ViewUtil.getDrawableRs(mActivity, "vip_level_icon_" + userLevel)));
            }

            @Override
            public void failed(int code, String msg) {
                // On failure the name and badge keep whatever the layout defines; only the message
                // is shown.
                CHToast.show(mActivity, msg);
            }
        });
    }

    private void setAccount() {
        if (modelList != null) {
            modelList.clear();
        }
        String accountType = SdkSession.getInstance().getAccountType();
        boolean isBindPhone = SdkSession.getInstance().IsBindMobile();
        boolean isBindMail = SdkSession.getInstance().isBoundEmail();
        // Tiles are added in display order with types 1, 2, 21, 3, 4, 5, 6 and 7, and the type is
        // what UserModelClick later receives. Tiles built with this constructor pass a null
        // unclickable image and are always enabled.
        modelList.add(new UserModelInfo(1, getActivity().getResources().getDrawable(R.drawable.muu_user_model_icon_1), null, getActivity().getResources().getString(R.string.string_user_info_4), true));
        UserModelInfo modifyPwChangeModelInfo = new UserModelInfo();
        modifyPwChangeModelInfo.setModelType(2);
        modifyPwChangeModelInfo.setModelImg(getActivity().getResources().getDrawable(R.drawable.muu_user_model_icon_2));
        modifyPwChangeModelInfo.setModelUnclickImg(getActivity().getResources().getDrawable(R.drawable.muu_user_model_icon_2));
        modifyPwChangeModelInfo.setModelName(getActivity().getResources().getString(R.string.string_modify_pwd_2));
        // Password change is enabled only for account types "1" and "6".
        if (TextUtils.equals(accountType, "1") || TextUtils.equals(accountType, "6")) {
            modifyPwChangeModelInfo.setModelClick(true);
        } else {
            modifyPwChangeModelInfo.setModelClick(false);
        }
        modelList.add(modifyPwChangeModelInfo);
        modelList.add(new UserModelInfo(21, getActivity().getResources().getDrawable(R.drawable.muu_user_model_icon_6), null, getActivity().getResources().getString(R.string.string_recharge_record_4), true));

        //账号升级
        UserModelInfo accountUpgradeInfo = new UserModelInfo();
        accountUpgradeInfo.setModelType(3);
        accountUpgradeInfo.setModelImg(getActivity().getResources().getDrawable(R.drawable.muu_main_account_upgrade_icon));
        accountUpgradeInfo.setModelUnclickImg(getActivity().getResources().getDrawable(R.drawable.muu_main_account_upgrade_icon));
        accountUpgradeInfo.setModelName(getActivity().getResources().getString(R.string.string_account_update_2));
        // Account upgrade is enabled only for account type "2".
        if (TextUtils.equals(accountType, "2")) {
            accountUpgradeInfo.setModelClick(true);
        } else {
            accountUpgradeInfo.setModelClick(false);
        }
        modelList.add(accountUpgradeInfo);

        UserModelInfo bindEmailChangeModelInfo = new UserModelInfo();
        bindEmailChangeModelInfo.setModelType(4);
        bindEmailChangeModelInfo.setModelImg(getActivity().getResources().getDrawable(R.drawable.muu_main_bind_email_icon));
        bindEmailChangeModelInfo.setModelUnclickImg(getActivity().getResources().getDrawable(R.drawable.muu_main_bind_email_icon_unclick));
        bindEmailChangeModelInfo.setModelName(getActivity().getResources().getString(R.string.string_bind_email_btn_2));
        // Email binding is offered to account types "3", "5" and "6", and only while no email is
        // bound. For example, type "5" with a bound email gets a disabled tile.
        if (TextUtils.equals(accountType, "3") || TextUtils.equals(accountType, "5") || TextUtils.equals(accountType, "6")) {
            bindEmailChangeModelInfo.setModelClick(!isBindMail);
        } else {
            bindEmailChangeModelInfo.setModelClick(false);
        }
        modelList.add(bindEmailChangeModelInfo);

        UserModelInfo bindPhoneModelInfo = new UserModelInfo();
        bindPhoneModelInfo.setModelType(5);
        bindPhoneModelInfo.setModelImg(getActivity().getResources().getDrawable(R.drawable.muu_user_model_icon_5));
        bindPhoneModelInfo.setModelUnclickImg(getActivity().getResources().getDrawable(R.drawable.muu_user_model_icon_5));
        bindPhoneModelInfo.setModelName(getActivity().getResources().getString(R.string.string_bind_phone_4));
        // Phone binding depends only on whether a phone is bound, not on the account type.
        bindPhoneModelInfo.setModelClick(!isBindPhone);
        modelList.add(bindPhoneModelInfo);

        modelList.add(new UserModelInfo(6, getActivity().getResources().getDrawable(R.drawable.muu_main_customer_icon), null, getActivity().getResources().getString(R.string.string_customer_service_2), true));
        modelList.add(new UserModelInfo(7, getActivity().getResources().getDrawable(R.drawable.muu_main_provicy_policy_icon), null, getActivity().getResources().getString(R.string.string_privacy_policy_4), true));
        // A type 0 filler with no image, an empty name and clicking disabled pads the portrait
        // three-column grid to nine cells.
        if (SdkSession.getInstance().getOrientation() == 1) {
            //竖屏时追加一个空项
            modelList.add(new UserModelInfo(0, null, null, "", false));
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void UserModelClick(int type) {
        // Type 7 opens the privacy policy URL stored in preferences, defaulting to an empty string
        // when none was saved, with the browser flag passed as true.
        if (type == 7) {
            String privacyPolicyUrl = SpUtil.getString(getActivity(), MuuConsts.SP_FB_PRIVACY_POLICY, "");
            WebviewUtils.isOpenByBrowser(getActivity(), true, privacyPolicyUrl);
        } else {
            // Every other type goes to whichever host dialogs are set. If both static fields are
            // set, both receive the call.
            if (sdkDialog != null) {
                sdkDialog.replaceFragment(type);
            }
            if (porSdkDialog != null) {
                porSdkDialog.replaceFragment(type);
            }
        }
    }

}
