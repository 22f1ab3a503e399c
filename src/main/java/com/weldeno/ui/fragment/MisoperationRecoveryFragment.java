/*
 * Shows a fixed table mapping VIP levels to recovery counts, built from string resources, in a
 * vertical list. newInstance stores the host dialog only when it is a CustomerPorSdkDialog.
 * onCreateView picks the portrait or landscape layout, and initFragment fills the list. A back
 * control is wired only in portrait, and it asks the stored dialog to remove the fragment with
 * value 7.
 */
package com.weldeno.ui.fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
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
 * @discription: 误充回收
 */
public class MisoperationRecoveryFragment extends Fragment {

    /**
     * Static and assigned only for a CustomerPorSdkDialog, so a call with another dialog type
     * keeps whatever dialog was stored earlier, or null.
     */
    private static CustomerPorSdkDialog sdkPorDialog;
    private RecyclerView recyclerView;
    private VipRechargeRuleAdapter adapter;

    private LinearLayout backLayout;

    public static MisoperationRecoveryFragment newInstance(DialogFragment dialogFragment) {

        MisoperationRecoveryFragment fragment  = new MisoperationRecoveryFragment();
        if (dialogFragment instanceof CustomerPorSdkDialog){
            sdkPorDialog = (CustomerPorSdkDialog) dialogFragment;
        }

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(SdkSession.getInstance().getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT? R.layout.muu_fragment_misoperation_recovery_por: R.layout.muu_fragment_misoperation_recovery, container, false);
        initFragment(view);
        return view;
    }

    private void initFragment(View view){
        recyclerView = view.findViewById(R.id.vip_misoperation_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new VipRechargeRuleAdapter(getListData(), getActivity());
        recyclerView.setAdapter(adapter);
        // The top_tab_back view is looked up only in portrait; in other orientations no back
        // listener is set.
        if (SdkSession.getInstance().getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            backLayout = view.findViewById(R.id.top_tab_back);
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sdkPorDialog != null) {
                        sdkPorDialog.removeFragment(7);
                    }
                }
            });
        }
    }

    /**
     * Returns five rows. The first holds the column titles, and the rest pair a level range with a
     * count. Each count is a digit followed by the localized per-half-year suffix, so level 9
     * shows "2" plus that text, while levels 0 to 7 show the "none" string.
     */
    private List<Formbean> getListData(){
        List<Formbean> list = new ArrayList<>();
        list.add(new Formbean(ViewUtil.getString(getActivity(),"string_vip_level_4"), ViewUtil.getString(getActivity(),"string_recovery_times_4")));
        list.add(new Formbean("0 ~ 7", ViewUtil.getString(getActivity(),"string_none_2")));
        list.add(new Formbean("8", "1"+ViewUtil.getString(getActivity(),"string_times_half_a_year_4")));
        list.add(new Formbean("9", "2"+ViewUtil.getString(getActivity(),"string_times_half_a_year_4")));
        list.add(new Formbean("10", "3"+ViewUtil.getString(getActivity(),"string_times_half_a_year_4")));
        return list;
    }
}
