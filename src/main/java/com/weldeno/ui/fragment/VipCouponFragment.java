/*
 * Shows a fixed table of coupon rewards per VIP level in a vertical list, inflating the portrait
 * or landscape layout based on the session orientation. The rows are built once from string
 * resources when the view is created, and nothing is loaded from the server. In portrait only, a
 * back bar asks the static portrait host dialog to remove this page.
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
 * VIP特权展示
 */
public class VipCouponFragment extends Fragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private VipRechargeRuleAdapter adapter;
    /**
     * Static, so it is shared by all instances. It is set only when newInstance receives a
     * portrait host; any other host leaves an earlier value in place.
     */
    private static CustomerPorSdkDialog sdkPorDialog;
    private LinearLayout backLayout;

    public VipCouponFragment() {
    }

    public static VipCouponFragment newInstance(DialogFragment sdkFragment) {
        VipCouponFragment fragment = new VipCouponFragment();
        if (sdkFragment instanceof CustomerPorSdkDialog) {
            sdkPorDialog = (CustomerPorSdkDialog) sdkFragment;
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (SdkSession.getInstance().getOrientation() == 1) {
            view = inflater.inflate(R.layout.muu_fragment_vip_coupon_por, container, false);
        } else {
            view = inflater.inflate(R.layout.muu_fragment_vip_coupon, container, false);
        }
        initFragment(view);
        return view;
    }

    private void initFragment(View view) {
        recyclerView = view.findViewById(R.id.vip_coupon_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new VipRechargeRuleAdapter(getListData(), getActivity());
        recyclerView.setAdapter(adapter);
        // The back bar is looked up only for orientation 1, matching the portrait layout chosen in
        // onCreateView. The value 3 is the page id this fragment is removed under.
        if (SdkSession.getInstance().getOrientation() == 1) {
            backLayout = view.findViewById(R.id.top_tab_back);
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sdkPorDialog != null) {
                        sdkPorDialog.removeFragment(3);
                    }
                }
            });
        }

    }

    private List<Formbean> getListData() {
        // The first row is the column header, and each later row pairs a level label with its
        // reward text.
        List<Formbean> formbeans=new ArrayList<>();
        formbeans.add(new Formbean(ViewUtil.getString(getActivity(), "string_vip_level_4"), ViewUtil.getString(getActivity(), "string_vip_coupon_4")));
        formbeans.add(new Formbean("VIP0", ViewUtil.getString(getActivity(), "string_none_2")));
        // Reward text is a tier string plus a count suffix. Levels 1 to 3 use the normal tier with
        // no suffix, then "*2" and "*3". Levels 4 to 6 use senior with "*1" to "*3", levels 7 to 9
        // use super with "*1" to "*3", and level 10 uses top with "*1". For example, VIP5 becomes
        // the senior string followed by "*2".
        formbeans.add(new Formbean("VIP1",ViewUtil.getString(getActivity(), "string_normal_give_coupon_gift_4")));
        formbeans.add(new Formbean("VIP2",ViewUtil.getString(getActivity(), "string_normal_give_coupon_gift_4")+"*2"));
        formbeans.add(new Formbean("VIP3",ViewUtil.getString(getActivity(), "string_normal_give_coupon_gift_4")+"*3"));

        formbeans.add(new Formbean("VIP4",ViewUtil.getString(getActivity(), "string_senior_give_coupon_gift_4")+"*1"));
        formbeans.add(new Formbean("VIP5",ViewUtil.getString(getActivity(), "string_senior_give_coupon_gift_4")+"*2"));
        formbeans.add(new Formbean("VIP6",ViewUtil.getString(getActivity(), "string_senior_give_coupon_gift_4")+"*3"));

        formbeans.add(new Formbean("VIP7",ViewUtil.getString(getActivity(), "string_super_give_coupon_gift_4")+"*1"));
        formbeans.add(new Formbean("VIP8",ViewUtil.getString(getActivity(), "string_super_give_coupon_gift_4")+"*2"));
        formbeans.add(new Formbean("VIP9",ViewUtil.getString(getActivity(), "string_super_give_coupon_gift_4")+"*3"));
        formbeans.add(new Formbean("VIP10",ViewUtil.getString(getActivity(), "string_top_give_coupon_gift_4")+"*1"));

        return formbeans;
    }

    @Override
    public void onClick(View v) {

    }
}
