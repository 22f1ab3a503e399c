/*
 * Lists the coupons the user can receive. On view creation it shows a loading dialog, requests the
 * list with type 2, parses each JSON object into a CouponBean and hands the list to a
 * CouponListAdapter, switching between the list and an empty layout. The adapter calls Receive
 * with a coupon id, which opens a confirmation dialog and sends receiveCoupon on confirm. On
 * success it switches the parent CouponFragment to its second tab. The parent is held in a static
 * field shared by every instance.
 */
package com.weldeno.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.http.IRequestListener;
import com.weldeno.listener.OnCouponClickListener;
import com.weldeno.listener.OnSureDialogListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.SureDialog;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.account.adapter.CouponListAdapter;
import com.weldeno.moduel.account.bean.CouponBean;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponListFragment extends DialogFragment implements OnCouponClickListener {

    private CouponListAdapter adapter;
    private List<CouponBean> couponList;
    private RecyclerView recyclerView;
    /**
     * Set in onAttach. Receive uses it to build the confirmation dialog and read that dialog's
     * message resource.
     */
    private Activity mActivity;
    private SureDialog sureDialog;
    private ConstraintLayout noDataLayout;

    private static CouponFragment couponFragment;

    public CouponListFragment() {
    }

    public static CouponListFragment newInstance(DialogFragment parent) {
        CouponListFragment fragment = new CouponListFragment();
        if (parent instanceof CouponFragment) {
            fragment.couponFragment = (CouponFragment) parent;
        }
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.muu_fragment_coupon_list, container, false);
        initFragment(baseView);
        return baseView;
    }

    private void initFragment(View view) {
        recyclerView = view.findViewById(R.id.coupon_list_recycler_view);
        noDataLayout = view.findViewById(R.id.receive_coupon_nodata);
        //判断phone横竖屏
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape shows coupons in a two-column grid. Portrait, or any other value, gets a
            // single vertical list.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        // couponList is still null the first time this runs. The adapter receives the parsed list
        // later through setNewListData.
        adapter = new CouponListAdapter(getActivity(), 1, couponList, this);
        recyclerView.setAdapter(adapter);
        LoadingDialog.start(getActivity());
        UserRequestApi.getCouponList(2, new IRequestListener<JSONArray>() {
            @Override
            public void success(JSONArray response) {
                LoadingDialog.stop();
                // Reuses and empties the list from an earlier response on this instance instead of
                // allocating a new one.
                if (couponList != null) {
                    couponList.clear();
                } else {
                    couponList = new ArrayList<>();
                }
                try {
                    // A null or empty array shows the no-data layout rather than an empty list.
                    if(response != null && response.length() > 0){
                        for (int i = 0; i < response.length(); i++) {
                            CouponBean couponBean = new CouponBean();
                            // getString throws JSONException when a key is missing, which ends the
                            // loop. For example, if the second object in a three-element array
                            // lacks type, couponList keeps one coupon, the catch shows the no-data
                            // layout, and that one coupon is still passed to the adapter below.
                            JSONObject dataJson = response.getJSONObject(i);
                            couponBean.setTitle(dataJson.getString("title"));
                            couponBean.setCouponId(dataJson.getString("coupon_id"));
                            couponBean.setType(dataJson.getString("type"));
                            couponBean.setOrderCoin(dataJson.getString("order_coin"));
                            couponBean.setGiveCoin(dataJson.getString("give_coin"));
                            // The reduce amount is read from the key reduce_amt into the
                            // reduce-coin property.
                            couponBean.setReduceCoin(dataJson.getString("reduce_amt"));
                            couponBean.setUsageNum(dataJson.getString("usage_num"));
                            couponBean.setLimitTime(dataJson.getString("limit_time"));
                            couponBean.setUserCouponId(dataJson.getString("user_coupon_id"));
                            couponList.add(couponBean);
                        }
                        showDataLayout(true);
                    }else{
                        showDataLayout(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showDataLayout(false);
                }
                // Runs after every success path, including an empty response and failed parsing,
                // so the adapter holds the latest couponList each time.
                adapter.setNewListData(couponList);//设置数据集
                adapter.notifyDataSetChanged();
            }

            @Override
            public void failed(int code, String message) {
                LoadingDialog.stop();
                // A failed request leaves the list and no-data visibility unchanged.
                CHToast.show(getActivity(),message);
            }
        });
    }

    public void showDataLayout(boolean isShowRecycler){
        if(isShowRecycler){
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }else{
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void UseCoupon() {

    }

    /**
     * Each call creates a new SureDialog and stores it in sureDialog. The success callback
     * dismisses whichever dialog the field holds at that moment.
     */
    @Override
    public void Receive(String id) {
        sureDialog = new SureDialog(mActivity, mActivity.getResources().getString(R.string.string_is_recive_youhuiquan_4), new OnSureDialogListener() {
            @Override
            public void onSureClick() {
                LoadingDialog.start(getActivity());
                UserRequestApi.receiveCoupon(id, new IRequestListener<JSONArray>() {
                    @Override
                    public void success(JSONArray response) {
                        sureDialog.dismiss();
                        LoadingDialog.stop();
                        CHToast.show(getActivity(), ViewUtil.getString(getActivity(), "string_receive_coupon_success_4"));
                        // false selects the second tab, replacing this list with MyCouponFragment.
                        if(couponFragment != null){
                            couponFragment.SwitchToCoupon(false);
                        }
                    }

                    @Override
                    public void failed(int code, String message) {
                        // On failure the confirmation dialog is not dismissed, so it stays open
                        // after the error toast is shown.
                        LoadingDialog.stop();
                        CHToast.show(getActivity(), message);
                    }
                });
            }

            @Override
            public void onCancelClick() {

            }
        });
        sureDialog.show();
    }
}
