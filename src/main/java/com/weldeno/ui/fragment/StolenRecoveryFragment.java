/*
 * Shows a fixed table of VIP levels against account recovery counts, built from string resources
 * in getListData and drawn through VipRechargeRuleAdapter. onCreateView chooses a portrait or
 * landscape layout from the SdkSession orientation. In portrait only, a back row at the top calls
 * removeFragment(5) on the dialog that newInstance stored.
 */
package com.weldeno.ui.fragment;

import android.app.DialogFragment;
import android.app.Fragment;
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
 *  被盗找换界面
 * */
public class StolenRecoveryFragment extends Fragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private LinearLayout backLayout;
    /**
     * Static and shared by every instance. It is set only when a CustomerPorSdkDialog is passed,
     * and otherwise keeps whatever an earlier call stored.
     */
    private static CustomerPorSdkDialog sdkPorDialog;
    private VipRechargeRuleAdapter adapter;

    public static StolenRecoveryFragment newInstance(DialogFragment dialogFragment) {
        StolenRecoveryFragment fragment = new StolenRecoveryFragment();
        if (dialogFragment instanceof CustomerPorSdkDialog){
            sdkPorDialog = (CustomerPorSdkDialog) dialogFragment;
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int orientation = SdkSession.getInstance().getOrientation();
        View view = inflater.inflate(orientation==1? R.layout.muu_fragment_stolen_recovery_por:R.layout.muu_fragment_stolen_recovery,container,false);
        initFragment(view);
        return view;
    }


    private void initFragment(View view){
        recyclerView = view.findViewById(R.id.vip_stolen_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new VipRechargeRuleAdapter(getListData(),getActivity());
        recyclerView.setAdapter(adapter);
        // top_tab_back is looked up and wired only in portrait (orientation 1), so landscape gets
        // no back handler here.
        if (SdkSession.getInstance().getOrientation()==1){
            backLayout = view.findViewById(R.id.top_tab_back);
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no portrait dialog was stored, the tap does nothing.
                    if (sdkPorDialog!=null){
                        sdkPorDialog.removeFragment(5);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * VIP 等级与找回次数对照数据
     * */
    private List<Formbean> getListData(){
        // Builds three rows in a fixed order: a header row made of two strings, then "0 ~ 5" with
        // the string_none_2 text, then "6 ~ 10" with "1" put before the string_times_half_a_year_4
        // text. The level ranges are literals, and only the other texts come from resources.
        List<Formbean> list = new ArrayList<>();

        // ViewUtil.getString takes resource names as strings, so each of these keys has to exist
        // among the string resources.
        list.add(new Formbean(ViewUtil.getString(getActivity(),"string_vip_level_4"),
                ViewUtil.getString(getActivity(),"string_retrieval_times_4")));
        list.add(new Formbean("0 ~ 5",
               ViewUtil.getString(getActivity(),"string_none_2")));
        list.add(new Formbean("6 ~ 10",
                "1"+ViewUtil.getString(getActivity(),"string_times_half_a_year_4")));

        return list;
    }
}
