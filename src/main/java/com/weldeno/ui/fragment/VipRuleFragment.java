/*
 * Shows the VIP rules table: a header row and one row per VIP level listing the privileges it
 * adds, built in code and handed to the same VipRechargeRuleAdapter the recharge-reward page uses.
 * The layout follows the session's orientation, and in portrait a back bar calls removeFragment(8)
 * on the dialog kept by newInstance.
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
 * VIP level rules: the privileges each VIP level unlocks.
 */
public class VipRuleFragment extends Fragment {

    /**
     * Static and shared by all instances; set only when newInstance gets a CustomerPorSdkDialog,
     * otherwise the value from an earlier call stays.
     */
    private static CustomerPorSdkDialog sdkPorDialog;

    public static VipRuleFragment newInstance(DialogFragment sdkDialog) {
        VipRuleFragment fragment = new VipRuleFragment();
        if (sdkDialog instanceof CustomerPorSdkDialog) {
            sdkPorDialog = (CustomerPorSdkDialog) sdkDialog;
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Orientation 1 means portrait; every other value uses the landscape layout.
        boolean portrait = SdkSession.getInstance().getOrientation() == 1;
        View view = inflater.inflate(portrait ? R.layout.muu_fragment_vip_rule_por : R.layout.muu_fragment_vip_rule, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.vip_rule_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new VipRechargeRuleAdapter(getListData(), getActivity()));
        if (portrait) {
            LinearLayout backLayout = view.findViewById(R.id.top_tab_back);
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Null when no CustomerPorSdkDialog was ever passed to newInstance, in which
                    // case the back bar does nothing.
                    if (sdkPorDialog != null) {
                        sdkPorDialog.removeFragment(8);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Header row, then the level from which each privilege of the grid is unlocked.
     */
    private List<Formbean> getListData() {
        List<Formbean> list = new ArrayList<>();
        // Header texts: the first cell comes by resource name through ViewUtil, the second by
        // generated resource id.
        list.add(new Formbean(ViewUtil.getString(getActivity(), "string_vip_level_4"), getString(R.string.string_membership_interests_4)));
        list.add(new Formbean("VIP0", getString(R.string.string_qiandao_integral_4)));
        // Rows after VIP0 begin with "+", so each lists only what that level adds to the levels
        // before it; VIP1 joins two privileges in one cell with a comma.
        list.add(new Formbean("VIP1", "+ " + getString(R.string.string_vip_gift_4) + ", " + getString(R.string.string_vip_discount_4)));
        list.add(new Formbean("VIP5", "+ " + getString(R.string.string_recharge_reward_4)));
        list.add(new Formbean("VIP6", "+ " + getString(R.string.string_stolen_recovery_4)));
        list.add(new Formbean("VIP7", "+ " + getString(R.string.string_meeting_welfare_4)));
        list.add(new Formbean("VIP8", "+ " + getString(R.string.string_misoperation_recovery_4)));
        return list;
    }
}
