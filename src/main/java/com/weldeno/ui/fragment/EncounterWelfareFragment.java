/*
 * Shows a read-only table of VIP levels and the gift each level receives, plus a line with the
 * account's registration time. The layout is portrait or landscape, picked from the session
 * orientation. Rows come from getListData and are shown through a VipRechargeRuleAdapter in a
 * vertical list. In portrait, the back bar asks the shared portrait dialog to remove fragment 6.
 */
package com.weldeno.ui.fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.adapter.VipRechargeRuleAdapter;
import com.weldeno.moduel.account.bean.Formbean;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.utils.TextMuuUtils;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 遭遇福利
 */
public class EncounterWelfareFragment extends Fragment{

    private VipRechargeRuleAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout backLayout;
    private TextView meetingTime;

    /**
     * Static and shared by all instances. newInstance replaces it only for a CustomerPorSdkDialog,
     * so any other argument keeps the earlier dialog.
     */
    private static CustomerPorSdkDialog sdkPorDialog;

    public EncounterWelfareFragment() {
    }

    public static EncounterWelfareFragment newInstance(DialogFragment sdkDialog) {
        EncounterWelfareFragment fragment = new EncounterWelfareFragment();
        if(sdkDialog instanceof CustomerPorSdkDialog){
            fragment.sdkPorDialog = (CustomerPorSdkDialog)sdkDialog;
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int viewId = R.layout.muu_fragment_encounter_welfare;
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            viewId = R.layout.muu_fragment_encounter_welfare_por;
        }
        View baseView = inflater.inflate(viewId, container, false);
        initFragment(baseView);
        return baseView;
    }

    private void initFragment(View view) {
        recyclerView = view.findViewById(R.id.vip_encounter_recyclerview);
        meetingTime = view.findViewById(R.id.vip_meet_time);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new VipRechargeRuleAdapter(getListData(),getActivity());
        recyclerView.setAdapter(adapter);
        // Joins the label text, one space and the registration time exactly as SdkSession returns
        // it, with no formatting here. TextMuuUtils then styles the result.
        meetingTime.setText(ViewUtil.getString(getActivity(),"string_meeting_time_4")+" "+ SdkSession.getInstance().getRegisterTime());
        TextMuuUtils.setTextViewStyles(meetingTime);

        // The back handler is wired only in portrait, matching the layout choice in onCreateView
        // that supplies top_tab_back.
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT){
            backLayout  = view.findViewById(R.id.top_tab_back);
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(sdkPorDialog != null){
                        sdkPorDialog.removeFragment(6);
                    }
                }
            });
        }
    }

    private List<Formbean> getListData() {
        // A header row from string resources comes first, then five rows that pair a fixed level
        // label with a gift string. Every gift text is looked up by resource name, while the level
        // labels are literals.
        List<Formbean> listData = new ArrayList<>();
        listData.add(new Formbean(ViewUtil.getString(getActivity(),"string_vip_level_4"),ViewUtil.getString(getActivity(),"string_meeting_welfare_gifts_4")));
        listData.add(new Formbean("0 ~ 6",ViewUtil.getString(getActivity(),"string_none_2")));
        listData.add(new Formbean("7",ViewUtil.getString(getActivity(),"string_value_18w_coupon_4")));
        listData.add(new Formbean("8",ViewUtil.getString(getActivity(),"string_value_36w_coupon_4")));
        listData.add(new Formbean("9",ViewUtil.getString(getActivity(),"string_value_72w_coupon_4")));
        listData.add(new Formbean("10",ViewUtil.getString(getActivity(),"string_value_180w_coupon_4")));
        return listData;
    }
}
