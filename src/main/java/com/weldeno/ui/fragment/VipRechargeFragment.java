/*
 * Shows the VIP recharge-reward table: a header row and one row per VIP level range with its
 * reward percentage, built in code and handed to a VipRechargeRuleAdapter in a vertical list. The
 * layout is chosen from the session's orientation, and in portrait a back bar calls
 * removeFragment(4) on the dialog kept by newInstance.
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
 * VIP privilege "recharge reward": the share of a recharge given back per VIP level.
 */
public class VipRechargeFragment extends Fragment {

    /**
     * Static, so it is shared by every instance of this fragment: the latest newInstance call
     * given a CustomerPorSdkDialog sets it, and other dialog types leave the earlier value in
     * place.
     */
    private static CustomerPorSdkDialog sdkPorDialog;

    public static VipRechargeFragment newInstance(DialogFragment sdkDialog) {
        VipRechargeFragment fragment = new VipRechargeFragment();
        if (sdkDialog instanceof CustomerPorSdkDialog) {
            sdkPorDialog = (CustomerPorSdkDialog) sdkDialog;
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Orientation 1 selects the portrait layout; any other value selects the landscape one.
        boolean portrait = SdkSession.getInstance().getOrientation() == 1;
        View view = inflater.inflate(portrait ? R.layout.muu_fragment_vip_recharge_por : R.layout.muu_fragment_vip_recharge, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.vip_recharge_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new VipRechargeRuleAdapter(getListData(), getActivity()));
        // Only the portrait branch looks up top_tab_back, so the landscape layout need not contain
        // it.
        if (portrait) {
            LinearLayout backLayout = view.findViewById(R.id.top_tab_back);
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Null when no CustomerPorSdkDialog was ever passed to newInstance; the back
                    // bar then does nothing.
                    if (sdkPorDialog != null) {
                        sdkPorDialog.removeFragment(4);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Header row, then the levels as the privilege grid marks them: 1% from VIP5, 2% from VIP8,
     * 3% from VIP10.
     */
    private List<Formbean> getListData() {
        List<Formbean> list = new ArrayList<>();
        // The header's first cell is looked up by resource name through ViewUtil, the second by
        // generated resource id.
        list.add(new Formbean(ViewUtil.getString(getActivity(), "string_vip_level_4"), getString(R.string.string_recharge_reward_4)));
        // Levels 0 to 4 show the localized "none" text instead of a percentage.
        list.add(new Formbean("0 ~ 4", ViewUtil.getString(getActivity(), "string_none_2")));
        list.add(new Formbean("5 ~ 7", "1%"));
        list.add(new Formbean("8 ~ 9", "2%"));
        list.add(new Formbean("10", "3%"));
        return list;
    }
}
