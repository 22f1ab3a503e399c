/*
 * Shows point-exchange orders in a vertical list, or an image when there are none. When the view
 * is created, initFragment finds the two views, binds the adapter and starts
 * getPointExchangeRecordList. That method empties the shared list, shows a loading dialog and
 * calls UserRequestApi.getPointExchangeRecord with 1. Its success callback turns each JSON object
 * into a PointOrderInfo, appends it to the same list and hands the list back to the adapter, while
 * setDataShow picks which view is visible. A request failure or a JSON error hides the list and
 * shows the image.
 */
package com.weldeno.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.http.IRequestListener;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.account.adapter.PointExchangeAdapter;
import com.weldeno.moduel.account.bean.PointOrderInfo;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.rallero.api.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑换记录 页面
 * */
public class PointExchangeRecordFragment extends Fragment {

    /**
     * Set in onAttach and used as the context for the layout manager and adapter; the Fragment
     * lifecycle runs onAttach before onCreateView, so it is set by the time initFragment reads it.
     */
    private Activity mActivity;
    private RecyclerView recyclerView;
    private ImageView noDataImg;
    /**
     * Stays null until the first load creates it; after that the same instance is cleared and
     * refilled, never replaced.
     */
    private List<PointOrderInfo> list;
    private PointExchangeAdapter adapter;

    public static PointExchangeRecordFragment newInstance() {
        return new PointExchangeRecordFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.muu_fragment_point_exchange, container, false);
        initFragment(view);
        return view;
    }

    private void initFragment(View view){
        recyclerView = view.findViewById(R.id.point_exchange_recycler);
        noDataImg = view.findViewById(R.id.point_exchange_nodata);

        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // On first creation the list is still null here; getPointExchangeRecordList creates it and
        // passes it in through setNewData right after.
        adapter = new PointExchangeAdapter(list,mActivity);
        recyclerView.setAdapter(adapter);
        getPointExchangeRecordList();
    }


    private void getPointExchangeRecordList(){
        // Keeping one list means the adapter and the success callback work on the same object, and
        // clearing it before the request stops a reload from adding the same rows twice.
        if (list==null){
            list = new ArrayList<>();
        }else {
            list.clear();
        }
        // Pushes the emptied list so old rows disappear while the request is running.
        adapter.setNewData(list);
        LoadingDialog.start(getActivity());
        UserRequestApi.getPointExchangeRecord(1, new IRequestListener<JSONArray>() {
            @Override
            public void success(JSONArray data) {
                // The dialog is stopped before parsing, so it closes even if parsing fails.
                LoadingDialog.stop();
                try {
                    // A null or empty array counts as no records: for example [] goes straight to
                    // the no-data image.
                    if (data!=null&&data.length()>0){
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            // getString throws JSONException when a key is missing, which ends the
                            // loop and goes to the catch block, where the image is shown.
                            String orderNo = object.getString("platform_orderno");
                            String goodsId = object.getString("goods_id");
                            String goodsName = object.getString("goods_name");
                            String receivName = object.getString("receive_name");
                            String mobile = object.getString("mobile");
                            String address = object.getString("address");
                            String addTime = object.getString("add_time");
                            String point = object.getString("point");
                            PointOrderInfo info = new PointOrderInfo(orderNo,goodsId,goodsName,receivName,mobile,address,addTime,point);
                            list.add(info);
                        }
                        // The list is made visible before the adapter gets the filled list.
                        setDataShow(true);
                        adapter.setNewData(list);
                    }else {
                        setDataShow(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    setDataShow(false);
                }
            }

            @Override
            public void failed(int code, String error) {
                LoadingDialog.stop();
                setDataShow(false);
                // The server's error text is shown as a toast after the no-data image is shown.
                CHToast.show(getActivity(),error);
            }
        });
    }

    /**
     * True means records exist: it shows the list and hides the image. False
     * does the reverse.
     */
    private void setDataShow(boolean isData){
        if (isData){
            recyclerView.setVisibility(View.VISIBLE);
            noDataImg.setVisibility(View.GONE);
        }else {
            recyclerView.setVisibility(View.GONE);
            noDataImg.setVisibility(View.VISIBLE);
        }
    }

}
