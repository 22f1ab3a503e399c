/*
 * Shows a record screen with three tabs, each of which puts a different child record fragment into
 * the "record_content" container through the child fragment manager. newInstance must be called
 * first so the host dialog is stored in a static field. onCreateView then inflates the layout for
 * the session orientation and wires the views, and onClick either switches tabs or asks the host
 * to go back. setTabStatus keeps the title and the selected state of the three tab views in step
 * with whichever child is shown.
 */
package com.weldeno.ui.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldeno.local.SdkSession;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

/**
 * 二级记录总页面
 */

public class AllRecordFragment extends DialogFragment implements View.OnClickListener {
    //标题
    private TextView recordTitleTv;
    //TAB标签
    private TextView rechargeRecordTv;
    private TextView platformCoinRecordTv;
    private TextView pointExchangeTv;
    //返回按钮
    private LinearLayout back;
    /**
     * Host dialogs are held in static fields shared by every instance. newInstance sets at most
     * one of them per call and clears the other, so the back button notifies the latest host.
     */
    private static CustomerSdkDialog sdkDialog;
    private static CustomerPorSdkDialog sdkPorDialog;

    /**
     * Stores the host by its concrete type. Any other DialogFragment, or null, matches neither
     * branch and leaves both static hosts as they were, so the back button would then notify an
     * earlier host.
     */
    public static AllRecordFragment newInstance(DialogFragment fragment) {
        if (fragment instanceof CustomerSdkDialog) {
            sdkDialog = (CustomerSdkDialog) fragment;
            sdkPorDialog = null;
        } else if (fragment instanceof CustomerPorSdkDialog) {
            sdkPorDialog = (CustomerPorSdkDialog) fragment;
            sdkDialog = null;
        }
        return new AllRecordFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An orientation of 1 picks the _por layout and any other value picks the other one. Both
        // layouts must contain every view id that initFragment looks up.
        int orientation = SdkSession.getInstance().getOrientation();
        View view = inflater.inflate(orientation == 1 ? R.layout.muu_fragment_all_record_por : R.layout.muu_fragment_all_record, container, false);
        initFragment(view);
        return view;
    }

    private void initFragment(View view) {
        recordTitleTv = view.findViewById(R.id.title_all_record_tv);
        rechargeRecordTv = view.findViewById(R.id.recharge_record_tv);
        platformCoinRecordTv = view.findViewById(R.id.platform_coin_tv);
        pointExchangeTv = view.findViewById(R.id.point_exchange_tv);
        back = view.findViewById(R.id.modify_pwd_linear_layout_back);

        rechargeRecordTv.setOnClickListener(this);
        platformCoinRecordTv.setOnClickListener(this);
        pointExchangeTv.setOnClickListener(this);
        back.setOnClickListener(this);

        // The first tab is marked selected and its child is added rather than replaced, because
        // the container is still empty when the view is first built.
        setTabStatus(0);
        getChildFragmentManager().beginTransaction().add(ViewUtil.getIdRs(getActivity(),"record_content"),RechargeRecordFragment.newInstance()).commit();
    }

    /**
     * Sets the title string and marks one tab selected for num 0, 1 or 2, clearing the other two.
     * Any other num changes nothing.
     */
    private void setTabStatus(int num){
        if(num == 0){
            recordTitleTv.setText(getActivity().getResources().getString(R.string.string_recharge_record_4));
            rechargeRecordTv.setSelected(true);
            platformCoinRecordTv.setSelected(false);
            pointExchangeTv.setSelected(false);
        }else if(num == 1){
            recordTitleTv.setText(getActivity().getResources().getString(R.string.string_platform_coin_record_4));
            rechargeRecordTv.setSelected(false);
            platformCoinRecordTv.setSelected(true);
            pointExchangeTv.setSelected(false);
        }else if(num == 2){
            recordTitleTv.setText(getActivity().getResources().getString(R.string.string_point_exchange_record_4));
            rechargeRecordTv.setSelected(false);
            platformCoinRecordTv.setSelected(false);
            pointExchangeTv.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab click updates the tab state and then replaces the shown child with a fresh
        // instance, so clicking the tab already shown still rebuilds its child.
        if(v == rechargeRecordTv){
            setTabStatus(0);
            getChildFragmentManager().beginTransaction().replace(ViewUtil.getIdRs(getActivity(),"record_content"), RechargeRecordFragment.newInstance()).commit();
        }else if(v == platformCoinRecordTv){
            setTabStatus(1);
            getChildFragmentManager().beginTransaction().replace(ViewUtil.getIdRs(getActivity(),"record_content"),PlatformCoinRecordFragment.newInstance()).commit();
        }else if(v == pointExchangeTv){
            setTabStatus(2);
            getChildFragmentManager().beginTransaction().replace(ViewUtil.getIdRs(getActivity(),"record_content"),PointExchangeRecordFragment.newInstance()).commit();

        }else if(v == back){
            // When isFastClick lets the tap through, replaceFragment(0) is called on whichever
            // static host is non-null.
            if(!ViewUtil.isFastClick()){
                if(sdkDialog != null){
                    sdkDialog.replaceFragment(0);
                }
                if(sdkPorDialog != null){
                    sdkPorDialog.replaceFragment(0);
                }
            }
        }
    }
}
