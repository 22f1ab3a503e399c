/*
 * Lists recharge orders in a vertical list, with a no-data image when there are none. initFragment
 * finds the views, enlarges the image to a 150 dp square in portrait, binds the adapter to
 * rechargeRecordList and calls getRechargeRecord. That method clears the list, requests the
 * records and appends one RechargeRecordInfo for each JSON object. showRecyclerView then chooses
 * the visible view from the list size and notifies the adapter. Because the adapter holds the same
 * list instance, each load changes that instance in place.
 */
package com.weldeno.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.account.adapter.RechargeRecordAdapter;
import com.weldeno.moduel.account.bean.RechargeRecordInfo;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.ScreenUtil;
import com.rallero.api.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeRecordFragment extends Fragment {

    private Activity mActivity;
    private RecyclerView recyclerView;
    private RechargeRecordAdapter adapter;
    private ImageView nodataImg;
    /**
     * Created at declaration and passed to the adapter. Loads change this instance, so the adapter
     * sees the new rows once notifyDataSetChanged runs.
     */
    private List<RechargeRecordInfo> rechargeRecordList = new ArrayList<>();


    public static RechargeRecordFragment newInstance() {
        return new RechargeRecordFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.muu_fragment_recharge_record, container, false);
        initFragment(view);
        return view;
    }


    private void initFragment(View view){
        recyclerView=view.findViewById(R.id.recharge_record_recyclerview);
        nodataImg=view.findViewById(R.id.recharge_record_nodata);
        // In portrait (orientation 1) the image becomes density × 150 pixels on each side, for
        // example 150 px at density 1.0 or 450 px at density 3.0. The change takes effect at the
        // next layout.
        if (SdkSession.getInstance().getOrientation() == 1){
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) nodataImg.getLayoutParams();
            layoutParams.width=(int)(ScreenUtil.getMetrics(mActivity.getApplication()).density*150);
            layoutParams.height=(int)(ScreenUtil.getMetrics(mActivity.getApplication()).density*150);
        }
        adapter = new RechargeRecordAdapter(rechargeRecordList,getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        getRechargeRecord();
    }


    private void getRechargeRecord(){

        LoadingDialog.start(getActivity());
        // Cleared before the request, so a reload starts empty. The adapter is not told until
        // showRecyclerView runs.
        if (rechargeRecordList!=null){
            rechargeRecordList.clear();
        }
        UserRequestApi.getRechargeRecord(new IRequestListener<JSONArray>() {
            @Override
            public void success(JSONArray data) {
                LoadingDialog.stop();
                try {
                    // A null or empty array adds nothing and falls through to the no-data image.
                    if (data!=null&&data.length()>0){
                        for (int i=0;i<data.length();i++) {
                            JSONObject object = data.getJSONObject(i);
                            String orderNo = object.getString("order_no");
                            String orderMoney = object.getString("order_amt");
                            String orderStatus = object.getString("pay_status");
                            String rechargeTime = object.getString("add_time");

                            RechargeRecordInfo info = new RechargeRecordInfo();
                            info.setOrderNumber(orderNo);
                            info.setOrderMoney(orderMoney);
                            info.setOrderStatus(orderStatus);
                            info.setRechargeTime(rechargeTime);
                            if (rechargeRecordList!=null){
                                rechargeRecordList.add(info);
                            }
                        }
                    }
                    showRecyclerView(rechargeRecordList);
                } catch (JSONException e) {
                    // getString throws for a missing key. The catch logs the message and still
                    // shows whatever records were added before the error.
                    e.printStackTrace();
                    LogUtil.debugLog("Recharge_Record:"+e.getMessage().toString());
                    showRecyclerView(rechargeRecordList);
                }
            }

            @Override
            public void failed(int code, String error) {
                LoadingDialog.stop();
                // A failure shows no toast. The list was cleared before the request, so the
                // no-data image appears.
                showRecyclerView(rechargeRecordList);
            }
        });



    }

    /**
     * The parameter shadows the field, and each caller passes the field. The adapter is notified
     * only when the list is non-empty; an empty list only swaps the list for the image.
     */
    private void showRecyclerView(List<RechargeRecordInfo> rechargeRecordList){
        if (rechargeRecordList!=null&&rechargeRecordList.size()>0){
            recyclerView.setVisibility(View.VISIBLE);
            nodataImg.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }else {
            recyclerView.setVisibility(View.GONE);
            nodataImg.setVisibility(View.VISIBLE);
        }
    }

}
