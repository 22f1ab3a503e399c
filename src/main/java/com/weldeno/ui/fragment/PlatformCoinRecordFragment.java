/*
 * Shows a dialog listing platform-coin records. initFragment sets up the recycler and adapter,
 * sizes the empty-state image in portrait, and then requests the record list. The reply is parsed
 * into beanList and handed to the adapter, and setDataShow switches between the list and a no-data
 * image.
 */
package com.weldeno.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.res.Configuration;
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
import com.weldeno.moduel.account.adapter.PlatformCoinAdapter;
import com.weldeno.moduel.account.bean.PlatformCoinBean;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.ScreenUtil;
import com.rallero.api.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformCoinRecordFragment extends DialogFragment {
    private Activity mActivity;
    private RecyclerView recyclerView;
    private PlatformCoinAdapter adapter;
    /**
     * Null until the first reply arrives; each later reply clears this list and refills it.
     */
    private List<PlatformCoinBean> beanList;
    private ImageView nodataImg;

    public static PlatformCoinRecordFragment newInstance() {
        return new PlatformCoinRecordFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.muu_fragment_platform_coin, container, false);
        initFragment(view);
        return view;
    }

    private void initFragment(View view) {
        recyclerView = view.findViewById(R.id.platform_coin_recyclerview);
        nodataImg = view.findViewById(R.id.platform_coin_nodata);
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait the empty-state image becomes 150 dp square, converted with the display
            // density; for example, a density of 2.0 gives 300 pixels each way.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) nodataImg.getLayoutParams();
            params.width = (int) (150 * ScreenUtil.getMetrics(mActivity.getApplication()).density);
            params.height = (int) (150 * ScreenUtil.getMetrics(mActivity.getApplication()).density);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // beanList is still null here; platformCoinRequest supplies the list later through
        // setNewData.
        adapter = new PlatformCoinAdapter(getActivity(), beanList);
        recyclerView.setAdapter(adapter);
        platformCoinRequest();
    }

    private void platformCoinRequest() {
        LoadingDialog.start(getActivity());
        UserRequestApi.platformCoinRecordList(new IRequestListener<JSONArray>() {
            @Override
            public void success(JSONArray objData) {
                LoadingDialog.stop();
                if (beanList != null) {
                    beanList.clear();
                } else {
                    beanList = new ArrayList<>();
                }
                // A JSONException part way through keeps the entries already parsed in beanList
                // and passes them to the adapter, but shows the no-data image instead of the list.
                try {
                    if (objData != null && objData.length() > 0) {
                        for (int i = 0; i < objData.length(); i++) {
                            PlatformCoinBean bean = new PlatformCoinBean();
                            JSONObject temp = objData.getJSONObject(i);
                            String add_time = temp.getString("add_time");
                            String coin = temp.getString("coin");
                            String type = temp.getString("type");
                            bean.setTime(add_time);
                            bean.setCoinNumber(coin);
                            bean.setChannel(type);
                            beanList.add(bean);
                        }
                        // A non-empty reply shows the list, and a null or empty reply shows the
                        // no-data image.
                        setDataShow(true);
                    } else {
                        setDataShow(false);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    setDataShow(false);
                }
                adapter.setNewData(beanList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void failed(int code, String message) {
                LoadingDialog.stop();
                // A failed request shows the empty state along with the server's message.
                setDataShow(false);
                CHToast.show(getActivity(), message);
            }
        });
    }

    /**
     * Exactly one of the list and the no-data image is visible after each call.
     */
    private void setDataShow(boolean isShow) {
        if (isShow) {
            recyclerView.setVisibility(View.VISIBLE);
            nodataImg.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            nodataImg.setVisibility(View.VISIBLE);
        }
    }
}
