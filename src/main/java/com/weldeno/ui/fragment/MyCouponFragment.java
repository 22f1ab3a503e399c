/*
 * Loads the user's coupons from UserRequestApi.getCouponList when the view is created. Each JSON
 * object becomes a CouponBean, and the coupons are shown in a RecyclerView, or in an empty-state
 * layout when there are none or parsing fails. The list is a two-column grid in landscape and a
 * single column otherwise, based on the orientation held by SdkSession. As the adapter's
 * OnCouponClickListener, the fragment handles a use-coupon tap by opening the recharge site's
 * auto-login address, built from the session's app id, user id and token.
 */
package com.weldeno.ui.fragment;

import android.app.DialogFragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.base.MuuConsts;
import com.weldeno.http.HttpConsts;
import com.weldeno.http.IRequestListener;
import com.weldeno.listener.OnCouponClickListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.account.adapter.CouponListAdapter;
import com.weldeno.moduel.account.bean.CouponBean;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.ViewUtil;
import com.weldeno.utils.WebviewUtils;
import com.rallero.api.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponFragment extends DialogFragment implements OnCouponClickListener {
    /**
     * Static and shared by all instances; newInstance writes only the field that matches the
     * host's type.
     */
    private static CustomerSdkDialog sdkDialog;
    private static CustomerPorSdkDialog sdkPorDialog;

    /**
     * Null until the first successful response. The adapter is built with this field's value at
     * that moment and later receives the filled list through setNewListData.
     */
    private List<CouponBean> couponList;
    private RecyclerView recyclerView;
    private CouponListAdapter adapter;
    private ConstraintLayout noDataLayout;

    public static MyCouponFragment newInstance(DialogFragment mDialogFragment) {
        if (mDialogFragment instanceof CustomerSdkDialog) {
            sdkDialog = (CustomerSdkDialog) mDialogFragment;
        } else if (mDialogFragment instanceof CustomerPorSdkDialog) {
            sdkPorDialog = (CustomerPorSdkDialog) mDialogFragment;
        }
        return new MyCouponFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.muu_my_coupon_fragment, container, false);
        initFragment(rootView);
        return rootView;
    }

    private void initFragment(View view) {
        recyclerView = view.findViewById(R.id.my_coupon_recyclerview);
        noDataLayout = view.findViewById(R.id.my_coupon_nodata);
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        adapter = new CouponListAdapter(getActivity(), 2, couponList, this);
        recyclerView.setAdapter(adapter);
        // The loading dialog opens before the request, and each callback stops it.
        LoadingDialog.start(getActivity());
        UserRequestApi.getCouponList(3, new IRequestListener<JSONArray>() {
            @Override
            public void success(JSONArray couponArray) {
                LoadingDialog.stop();
                // Reuses the existing list when there is one and creates it on the first response.
                if (couponList != null) {
                    couponList.clear();
                } else {
                    couponList = new ArrayList<>();
                }
                try {
                    // A null or empty array shows the empty-state layout instead of the list.
                    if (couponArray != null && couponArray.length() > 0) {
                        for (int i = 0; i < couponArray.length(); i++) {
                            CouponBean couponBean = new CouponBean();
                            JSONObject couponObj = couponArray.getJSONObject(i);
                            // getString throws JSONException when a key is absent, so one object
                            // without, for example, "usage_num" ends the loop. Beans added before
                            // it stay in couponList and are still passed to the adapter, while the
                            // empty-state layout is shown.
                            couponBean.setTitle(couponObj.getString("title"));
                            couponBean.setCouponId(couponObj.getString("coupon_id"));
                            couponBean.setType(couponObj.getString("type"));
                            couponBean.setOrderCoin(couponObj.getString("order_coin"));
                            couponBean.setGiveCoin(couponObj.getString("give_coin"));
                            couponBean.setReduceCoin(couponObj.getString("reduce_amt"));
                            couponBean.setUsageNum(couponObj.getString("usage_num"));
                            couponBean.setLimitTime(couponObj.getString("limit_time"));
                            couponBean.setUserCouponId(couponObj.getString("user_coupon_id"));
                            couponList.add(couponBean);
                        }
                        showDataLayout(true);
                    } else {
                        showDataLayout(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showDataLayout(false);
                }
                // Runs on every success path, including after a parse error, so the adapter always
                // receives the list built by this response.
                adapter.setNewListData(couponList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void failed(int code, String msg) {
                LoadingDialog.stop();
                CHToast.show(getActivity(), msg);
            }
        });
    }

    /**
     * Toggles the two views as a pair, so exactly one of the list and the empty-state layout is
     * visible.
     */
    public void showDataLayout(boolean isData) {
        if (isData) {
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses the recharge base address. When HttpConsts.HOST_RECHARGE_ONLINE is set and the
     * Service_Type metadata equals "1", it uses the payment URL saved in SpUtil with a trailing
     * slash added; in every other case it uses HttpConsts.HOST_RECHARGE.
     */
    @Override
    public void UseCoupon() {
        if (!ViewUtil.isFastClick()) {
            String rechargeUrl;
            if (HttpConsts.HOST_RECHARGE_ONLINE) {
                if (TextUtils.equals("1", MetaDataUtil.getKey(getActivity(), "Service_Type"))) {
                    rechargeUrl = SpUtil.getString(getActivity(), MuuConsts.SP_PAYMENT_URL, "") + "/";
                } else {
                    rechargeUrl = HttpConsts.HOST_RECHARGE;
                }
            } else {
                rechargeUrl = HttpConsts.HOST_RECHARGE;
            }
            // Appends the path and query to the base, so a base B yields B +
            // "login/autoLogin?game_id=" + app id + "&userid=" + MD5 of the current user id +
            // "&token=" + Base64 of the session token.
            WebviewUtils.isOpenByBrowser(getActivity(), true, rechargeUrl + "login/autoLogin?game_id="
                    + SdkSession.getInstance().getAppId()
                    + "&userid=" + CryptionUtil.encodeMd5(SdkSession.getInstance().getCurrentUserId())
                    + "&token=" + CryptionUtil.enBase64(SdkSession.getInstance().getToken()));
        }
    }

    @Override
    public void Receive(String userCouponId) {

    }
}
