/*
 * Hosts the coupon screen: a back button and two tabs above a child container named
 * coupon_content. On creation the container gets a CouponListFragment and the first tab is marked
 * selected. Tapping a tab restyles both tabs and replaces the child with a new CouponListFragment
 * or MyCouponFragment. Each child receives this fragment so it can switch tabs, as
 * CouponListFragment does after a coupon is received. Back hands control to whichever hosting
 * dialog newInstance stored, with model click 0 and fragment 10.
 */
package com.weldeno.ui.fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldeno.local.SdkSession;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.utils.TextMuuUtils;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

public class CouponFragment extends DialogFragment implements View.OnClickListener {
    private LinearLayout backBtn;
    private TextView availableBtn;
    private TextView canUseBtn;

    /**
     * Both dialog fields are static and shared by all instances. newInstance writes them through
     * the new instance, but that is the same class-wide slot.
     */
    private static CustomerSdkDialog sdkDialog;
    private static CustomerPorSdkDialog sdkPorDialog;

    public CouponFragment() {
    }

    /**
     * A dialog of neither type leaves both fields as they were. A dialog of one type clears the
     * field of the other type.
     */
    public static CouponFragment newInstance(DialogFragment sdkDialog) {
        CouponFragment fragment = new CouponFragment();
        if (sdkDialog instanceof CustomerSdkDialog) {
            fragment.sdkDialog = (CustomerSdkDialog) sdkDialog;
            fragment.sdkPorDialog = null;
        } else if (sdkDialog instanceof CustomerPorSdkDialog) {
            fragment.sdkPorDialog = (CustomerPorSdkDialog) sdkDialog;
            fragment.sdkDialog = null;
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int baseViewId = R.layout.muu_fragment_coupon;
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            baseViewId = R.layout.muu_fragment_coupon_por;
        }
        View baseView = inflater.inflate(baseViewId, container, false);
        initFragment(baseView);
        return baseView;
    }

    private void initFragment(View view) {
        // The child fragment manager keeps the tab content nested inside this fragment. The
        // container id is resolved at runtime from its resource name.
        Fragment fragment = CouponListFragment.newInstance(this);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(ViewUtil.getIdRs(getActivity(), "coupon_content"), fragment).commit();
        backBtn = view.findViewById(R.id.coupon_linear_layout_back);
        availableBtn = view.findViewById(R.id.available_coupon_tv);
        canUseBtn = view.findViewById(R.id.can_use_coupon_tv);
        backBtn.setOnClickListener(this);
        availableBtn.setOnClickListener(this);
        canUseBtn.setOnClickListener(this);
        // Marks the first tab selected so the tab bar matches the CouponListFragment just added.
        setTabStatus(true);
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            // isFastClick drops repeated taps, so a double tap does not replace the dialog's
            // fragment twice.
            if (!ViewUtil.isFastClick()) {
                // Both dialogs are checked independently; newInstance keeps only one of them set.
                if (sdkDialog != null) {
                    sdkDialog.setModelClick(0);
                    sdkDialog.replaceFragment(10);
                }
                if (sdkPorDialog != null) {
                    sdkPorDialog.setModelClick(0);
                    sdkPorDialog.replaceFragment(10);
                }
            }
        } else if (v == availableBtn) {
            SwitchToCoupon(true);
        } else if (v == canUseBtn) {
            SwitchToCoupon(false);
        }
    }

    /**
     * Exactly one tab is selected at a time: the flag selects one tab and clears the other, and
     * the selected tab gets the highlighted text style.
     */
    private void setTabStatus(boolean isCouponList) {
        availableBtn.setSelected(isCouponList);
        canUseBtn.setSelected(!isCouponList);
        if (isCouponList) {
            TextMuuUtils.setTextViewStyles(availableBtn);
            TextMuuUtils.setDefaultStyles(canUseBtn);
        } else {
            TextMuuUtils.setDefaultStyles(availableBtn);
            TextMuuUtils.setTextViewStyles(canUseBtn);
        }
    }

    /**
     * Builds a fresh child on every call, even for the tab already shown, so reselecting a tab
     * rebuilds its content. For the first tab this also reruns the coupon request.
     */
    public void SwitchToCoupon(boolean isCouponList) {
        setTabStatus(isCouponList);
        Fragment fragment;
        if (isCouponList) {
            fragment = CouponListFragment.newInstance(this);
            getChildFragmentManager().beginTransaction().replace(ViewUtil.getIdRs(getActivity(), "coupon_content"), fragment).commit();
        } else {
            fragment = MyCouponFragment.newInstance(this);
            getChildFragmentManager().beginTransaction().replace(ViewUtil.getIdRs(getActivity(), "coupon_content"), fragment).commit();
        }
    }
}
