/*
 * Shows a read-only table of VIP level ranges and sign-in point values inside the SDK's dialog,
 * with a portrait or landscape layout chosen from the session orientation. The rows are built once
 * in getListData and handed to a VipRechargeRuleAdapter in a vertical list. In portrait, a back
 * bar asks the shared portrait dialog to remove fragment 1. Landscape layouts get no back handler
 * here.
 */
package com.weldeno.ui.fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.adapter.VipRechargeRuleAdapter;
import com.weldeno.moduel.account.bean.Formbean;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到积分
 */
public class CheckInPointsFragment extends Fragment implements View.OnClickListener {

    private VipRechargeRuleAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout backLayout;

    /**
     * Static, so one value is shared by every instance. newInstance overwrites it only when given
     * a CustomerPorSdkDialog; any other argument leaves the dialog stored by an earlier call in
     * place.
     */
    private static CustomerPorSdkDialog sdkPorDialog;
    private static FragmentTransaction mFragmentTransaction;

    public CheckInPointsFragment() {
    }

    public static CheckInPointsFragment newInstance(DialogFragment sdkDialog, FragmentTransaction fragmentTransaction) {
        CheckInPointsFragment fragment = new CheckInPointsFragment();
        mFragmentTransaction = fragmentTransaction;
        if(sdkDialog instanceof CustomerPorSdkDialog){
            sdkPorDialog = (CustomerPorSdkDialog)sdkDialog;
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int viewId = R.layout.muu_fragment_checkin_points;
        // Orientation is read from SdkSession rather than from this view's resources, so the
        // layout follows the session's stored value.
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            viewId = R.layout.muu_fragment_checkin_points_por;
        }
        View baseView = inflater.inflate(viewId, container, false);
        initFragment(baseView);
        return baseView;
    }

    private void initFragment(View view) {
        recyclerView = view.findViewById(R.id.vip_CheckinPoints_Rule_RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new VipRechargeRuleAdapter(getListData(), getActivity());
        recyclerView.setAdapter(adapter);

        // The back bar is looked up only in portrait, because top_tab_back is read from the
        // portrait layout. Repeating the onCreateView check keeps the two choices in step.
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            backLayout = view.findViewById(R.id.top_tab_back);
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sdkPorDialog != null) {
                        sdkPorDialog.removeFragment(1);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
    }

    private List<Formbean> getListData() {
        // Row 0 is a header pair read by resource name. The five fixed rows that follow each pair
        // a level-range label with its value, so the adapter receives six items.
        List<Formbean> listData = new ArrayList<>();
        listData.add(new Formbean(ViewUtil.getString(getActivity(), "string_vip_level_4"), ViewUtil.getString(getActivity(), "string_sign_in_bonus_points_4")));
        listData.add(new Formbean("Vip 0~3", "3"));
        listData.add(new Formbean("Vip 4~5", "5"));
        listData.add(new Formbean("Vip 6~7", "7"));
        listData.add(new Formbean("Vip 8~9", "9"));
        listData.add(new Formbean("Vip 10", "12"));
        return listData;
    }
}
