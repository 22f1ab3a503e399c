/*
 * Bottom-anchored dialog that acts as the SDK's main panel: four tab views switch the page shown
 * in the fragment_content container of the child fragment manager. Some pages are created fresh
 * and swapped in with replace. Others come from fragmentList, a fixed set whose first entry,
 * UserLevelFragment, stays hidden beneath one of the other entries while that sub-page is open.
 * Child fragments receive this dialog and call back into setModelClick, replaceFragment,
 * removeFragment and porSdkAccountExit to navigate or log out. When the dialog is dismissed, the
 * floating window passed in, if any, is shown again.
 */
package com.weldeno.ui.widget;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldeno.moduel.init.SwitchAccountMgr;
import com.weldeno.moduel.logout.LogoutRequestApi;
import com.weldeno.ui.fragment.AccountUpgradeFragment;
import com.weldeno.ui.fragment.AllRecordFragment;
import com.weldeno.ui.fragment.BindEmailFragment;
import com.weldeno.ui.fragment.BindPhoneFragment;
import com.weldeno.ui.fragment.CheckInPointsFragment;
import com.weldeno.ui.fragment.CouponFragment;
import com.weldeno.ui.fragment.CustomerServiceFragment;
import com.weldeno.ui.fragment.EncounterWelfareFragment;
import com.weldeno.ui.fragment.ForgetPwdFragment;
import com.weldeno.ui.fragment.GiftFragment;
import com.weldeno.ui.fragment.MisoperationRecoveryFragment;
import com.weldeno.ui.fragment.MyFragment;
import com.weldeno.ui.fragment.NewsFragment;
import com.weldeno.ui.fragment.PointMallFragment;
import com.weldeno.ui.fragment.StolenRecoveryFragment;
import com.weldeno.ui.fragment.UserLevelFragment;
import com.weldeno.ui.fragment.UserModelFragment;
import com.weldeno.ui.fragment.VipCouponFragment;
import com.weldeno.ui.fragment.VipGiftFragment;
import com.weldeno.ui.fragment.VipRechargeFragment;
import com.weldeno.ui.fragment.VipRuleFragment;
import com.weldeno.utils.ScreenUtil;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.LoginCallBack;
import com.rallero.api.R;

import java.util.ArrayList;
import java.util.List;

public class CustomerPorSdkDialog extends DialogFragment implements View.OnClickListener {

    /* 新主界面 ------------------------------------ */

    private RelativeLayout newsBannerLayout;
    /**
     * Tab views; each holds an icon at child 0 and a text label at child 1, which setModelClick
     * and setOtherModel toggle.
     */
    private RelativeLayout vipLayout;
    private RelativeLayout pointMallLayout;
    private RelativeLayout myLayout;


    /**
     * Reusable VIP pages built by setFragmentList. Index 0 is the VIP landing page; 1 to 8 are its
     * sub-pages, opened through replaceFragment codes 11 to 19 and closed through removeFragment.
     */
    private List<Fragment> fragmentList;

    /**
     * Shown again from onDismiss; null when the no-argument constructor was used.
     */
    private MuuFloatWindow muuFloatWindow;

    private LoginCallBack loginCallBack;

    /**
     * When true, the panel opens on the coupon page instead of the news page.
     */
    private boolean isCoupon;

    /**
     * Used when the system recreates the fragment. Fields set by the other constructor then stay
     * null, which is why onCreate dismisses a restored instance.
     */
    public CustomerPorSdkDialog() {
    }

    /**
     * 构造函数，传入悬浮窗、是否直接打开优惠券页面以及登录回调
     */
    public CustomerPorSdkDialog(MuuFloatWindow muuFloatWindow, boolean isCoupon, LoginCallBack loginCallBack) {
        this.muuFloatWindow = muuFloatWindow;
        this.loginCallBack = loginCallBack;
        this.isCoupon = isCoupon;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // Non-null state means the dialog was recreated without its constructor arguments, so it
        // closes at once. dismissAllowingStateLoss avoids the exception a plain dismiss can throw
        // after state has been saved.
        if (savedInstanceState != null) {
            this.dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A tap outside the panel closes the dialog.
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        //屏幕 下侧
        lp.gravity = Gravity.BOTTOM;
        // 添加动画
        lp.windowAnimations = R.style.sdk_bottom_animation;
        window.setAttributes(lp);
        // A ColorDrawable with no color is transparent, so only the inflated layout is drawn.
        window.setBackgroundDrawable(new ColorDrawable());
        // Inflated without a parent; the window size is set later in onResume.
        View view = inflater.inflate(R.layout.muu_sdk_dialog_por, null);
        initView(view);
        return view;
    }

    private void initView(View rootView) {

        newsBannerLayout = rootView.findViewById(R.id.linear_layout_news_banner);
        vipLayout = rootView.findViewById(R.id.linear_layout_vip_interests);
        pointMallLayout = rootView.findViewById(R.id.linear_layout_point_mall);
        myLayout = rootView.findViewById(R.id.linear_layout_bind_mobile);


        newsBannerLayout.setOnClickListener(this);
        pointMallLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        myLayout.setOnClickListener(this);


        // The list must exist before any tab click or child callback, since the VIP tab and
        // replaceFragment index into it.
        setFragmentList();

        // Coupon start marks tab code 0 as selected and adds CouponFragment. In both branches the
        // first page is added rather than replaced, because the container starts empty.
        if (isCoupon) {
            setModelClick(0);
            getChildFragmentManager().beginTransaction()
                    .add(ViewUtil.getIdRs(getActivity(), "fragment_content"), CouponFragment.newInstance(this))
                    .commit();
        } else {
            // Without the coupon flag, the tab styles stay as laid out in XML until the first
            // setModelClick call.
            getChildFragmentManager().beginTransaction()
                    .add(ViewUtil.getIdRs(getActivity(), "fragment_content"), NewsFragment.newInstance(this, true))
                    .commit();
        }


    }

    private void setFragmentList() {
        // Old entries are cleared so the list holds exactly the nine instances below, in this
        // order. The fixed indices in onClick, hideOtherFragment, replaceFragment and
        // removeFragment depend on that order.
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
        } else {
            fragmentList.clear();
        }
        fragmentList.add(UserLevelFragment.newInstance(this, 0));
        fragmentList.add(CheckInPointsFragment.newInstance(this, null));
        fragmentList.add(VipGiftFragment.newInstance(this));
        fragmentList.add(VipCouponFragment.newInstance(this));
        fragmentList.add(VipRechargeFragment.newInstance(this));
        fragmentList.add(StolenRecoveryFragment.newInstance(this));
        fragmentList.add(EncounterWelfareFragment.newInstance(this));
        fragmentList.add(MisoperationRecoveryFragment.newInstance(this));
        fragmentList.add(VipRuleFragment.newInstance(this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs before onCreateView, so the density change made by ScreenUtil is already in place
        // when the layout is inflated.
        ScreenUtil.modifyDensity(activity.getApplication(), activity);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Null when the no-argument constructor was used.
        if (muuFloatWindow != null)
            muuFloatWindow.reShow();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done in onResume, after the window exists, so the size is applied again each time the
        // dialog resumes: full device width and the panel height that ScreenUtil reports.
        getDialog().getWindow().setLayout((int) ScreenUtil.getDeviceWidthPx(getActivity().getApplication())
                , (int) ScreenUtil.getSdkMainHeighPx(getActivity().getApplication()));
    }

    @Override
    public void onClick(View v) {
        // Each branch marks its tab and then swaps in a page. Tab codes passed to setModelClick
        // are 0 news, 1 VIP, 8 user and 9 point mall.
        if (v == newsBannerLayout) {
            setModelClick(0);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"), NewsFragment.newInstance(this, false));
            fragmentTransaction.commit();
        } else if (v == vipLayout) {
            setModelClick(1);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            // If the VIP page is hidden, a stored sub-page sits on top of it: the page is shown
            // again and the visible sub-pages are removed. Otherwise the container's content is
            // replaced with it.
            if (fragmentList.get(0) != null) {
                if (fragmentList.get(0).isHidden()) {
                    fragmentTransaction.show(fragmentList.get(0));
                    hideOtherFragment(fragmentTransaction);
                } else {
                    fragmentTransaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"), fragmentList.get(0));
                }
            }
            fragmentTransaction.commit();
        } else if (v == myLayout) {
            setModelClick(8);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            // A new UserModelFragment is created on every click, so the page's earlier state is
            // not kept.
            fragmentTransaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"), UserModelFragment.newInstance(this));
            fragmentTransaction.commit();
        } else if (v == pointMallLayout) {
            setModelClick(9);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"), PointMallFragment.newInstance(this));
            fragmentTransaction.commit();
        }
    }

    /**
     * The loop starts at 1, so the VIP page itself is never removed. Only entries visible at that
     * moment are removed, e.g. after replaceFragment(11) that is entry 4.
     */
    private void hideOtherFragment(FragmentTransaction fragmentTransaction) {
        if (fragmentList != null && fragmentList.size() > 0) {
            for (int i = 1; i <= fragmentList.size() - 1; i++) {
                if (fragmentList.get(i).isVisible())
                    fragmentTransaction.remove(fragmentList.get(i));
            }
        }
    }

    /**
     * The selected tab loses its background, shows its icon and hides its label. A code other than
     * 0, 1, 8 or 9 selects no tab, and setOtherModel then styles all four tabs as unselected.
     */
    public void setModelClick(int type) {
        if (type == 0) {
            newsBannerLayout.setBackground(null);
            ((ImageView) newsBannerLayout.getChildAt(0)).setVisibility(View.VISIBLE);
            ((TextView) newsBannerLayout.getChildAt(1)).setVisibility(View.GONE);
        } else if (type == 1) {
            vipLayout.setBackground(null);
            ((ImageView) vipLayout.getChildAt(0)).setVisibility(View.VISIBLE);
            ((TextView) vipLayout.getChildAt(1)).setVisibility(View.GONE);
        } else if (type == 8) {
            myLayout.setBackground(null);
            ((ImageView) myLayout.getChildAt(0)).setVisibility(View.VISIBLE);
            ((TextView) myLayout.getChildAt(1)).setVisibility(View.GONE);
        } else if (type == 9) {
            pointMallLayout.setBackground(null);
            ((ImageView) pointMallLayout.getChildAt(0)).setVisibility(View.VISIBLE);
            ((TextView) pointMallLayout.getChildAt(1)).setVisibility(View.GONE);
        }
        setOtherModel(type);
    }

    /**
     * Each tab whose code differs from type gets the unselected look: label shown, icon hidden and
     * the tab background drawable applied. For type 8 this means the news, VIP and point mall
     * tabs.
     */
    private void setOtherModel(int type) {

        if (type != 0) {
            ((ImageView) newsBannerLayout.getChildAt(0)).setVisibility(View.GONE);
            ((TextView) newsBannerLayout.getChildAt(1)).setVisibility(View.VISIBLE);
            newsBannerLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.muu_sdk_main_tab_bg));
        }

        if (type != 1) {
            ((ImageView) vipLayout.getChildAt(0)).setVisibility(View.GONE);
            ((TextView) vipLayout.getChildAt(1)).setVisibility(View.VISIBLE);
            vipLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.muu_sdk_main_tab_bg));
        }

        if (type != 8) {
            ((ImageView) myLayout.getChildAt(0)).setVisibility(View.GONE);
            ((TextView) myLayout.getChildAt(1)).setVisibility(View.VISIBLE);
            myLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.muu_sdk_main_tab_bg));
        }

        if (type != 9) {
            ((ImageView) pointMallLayout.getChildAt(0)).setVisibility(View.GONE);
            ((TextView) pointMallLayout.getChildAt(1)).setVisibility(View.VISIBLE);
            pointMallLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.muu_sdk_main_tab_bg));
        }
    }


    /**
     * Navigation entry point for child pages. Codes 0 to 10, 20 and 21 replace the container with
     * a new instance. Codes 11, 12 and 14 to 19 hide the VIP page and add a stored sub-page on
     * top, e.g. 11 adds entry 4 (VipRechargeFragment) and 19 adds entry 7. Code 13 shows the VIP
     * page and removes entry 1. Any other code commits an empty transaction.
     */
    public void replaceFragment(int index) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (index == 0) {
            fragmentTransaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"), UserModelFragment.newInstance(this));
        } else if (index == 1) {
            fragmentTransaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"), MyFragment.newInstance(this));
        } else if (index == 2) {
            fragmentTransaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"), ForgetPwdFragment.newInstance(this));
        } else if (index == 3) {
            fragmentTransaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"), AccountUpgradeFragment.newInstance(this));
        } else if (index == 4) {
            fragmentTransaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"), BindEmailFragment.newInstance(this));
        } else if (index == 5) {
            fragmentTransaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"), BindPhoneFragment.newInstance(this));
        } else if (index == 6) {
            fragmentTransaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"), CustomerServiceFragment.newInstance(this));
        } else if (index == 7) {
            fragmentTransaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"), UserLevelFragment.newInstance(this, 0));
        } else if (index == 8) {
            fragmentTransaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"), CouponFragment.newInstance(this));
        } else if (index == 9) {
            fragmentTransaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"), GiftFragment.newInstance(this, true));
        } else if (index == 10) {
            fragmentTransaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"), NewsFragment.newInstance(this, false));
        } else if (index == 11) {
            if (fragmentList != null && fragmentList.size() > 0) {
                // Hiding and adding, instead of replacing, keeps the VIP page instance and its
                // state so it can be shown again later.
                fragmentTransaction.hide(fragmentList.get(0));
                fragmentTransaction.add(ViewUtil.getIdRs(getActivity(), "fragment_content"), fragmentList.get(4));
            }
        } else if (index == 12) {
            if (fragmentList != null && fragmentList.size() > 0) {
                fragmentTransaction.hide(fragmentList.get(0));
                fragmentTransaction.add(ViewUtil.getIdRs(getActivity(), "fragment_content"), fragmentList.get(8));
            }
        } else if (index == 13) {
            if (fragmentList != null && fragmentList.size() > 0) {
                fragmentTransaction.show(fragmentList.get(0));
                fragmentTransaction.remove(fragmentList.get(1));
            }
        } else if (index == 14) {
            if (fragmentList != null && fragmentList.size() > 0) {
                fragmentTransaction.hide(fragmentList.get(0));
                fragmentTransaction.add(ViewUtil.getIdRs(getActivity(), "fragment_content"), fragmentList.get(2));
            }
        } else if (index == 15) {
            if (fragmentList != null && fragmentList.size() > 0) {
                fragmentTransaction.hide(fragmentList.get(0));
                fragmentTransaction.add(ViewUtil.getIdRs(getActivity(), "fragment_content"), fragmentList.get(3));
            }
        } else if (index == 16) {
            if (fragmentList != null && fragmentList.size() > 0) {
                fragmentTransaction.hide(fragmentList.get(0));
                fragmentTransaction.add(ViewUtil.getIdRs(getActivity(), "fragment_content"), fragmentList.get(1));
            }
        } else if (index == 17) {
            if (fragmentList != null && fragmentList.size() > 0) {
                fragmentTransaction.hide(fragmentList.get(0));
                fragmentTransaction.add(ViewUtil.getIdRs(getActivity(), "fragment_content"), fragmentList.get(6));
            }
        } else if (index == 18) {
            if (fragmentList != null && fragmentList.size() > 0) {
                fragmentTransaction.hide(fragmentList.get(0));
                fragmentTransaction.add(ViewUtil.getIdRs(getActivity(), "fragment_content"), fragmentList.get(5));
            }
        } else if (index == 19) {
            if (fragmentList != null && fragmentList.size() > 0) {
                fragmentTransaction.hide(fragmentList.get(0));
                fragmentTransaction.add(ViewUtil.getIdRs(getActivity(), "fragment_content"), fragmentList.get(7));
            }
        } else if (index == 20) {
            fragmentTransaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"), PointMallFragment.newInstance(this));
        } else if (index == 21) {
            fragmentTransaction.replace(ViewUtil.getIdRs(getActivity(), "fragment_content"), AllRecordFragment.newInstance(this));
        }
        // commit runs the change asynchronously, on a later pass of the main thread.
        fragmentTransaction.commit();
    }

    /**
     * Reverses the hide-and-add codes of replaceFragment: it shows the VIP page and removes
     * fragmentList entry type, an index into the nine-entry list. For example, after
     * replaceFragment(15) adds entry 3, the matching call is removeFragment(3).
     */
    public void removeFragment(int type) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (fragmentList != null && fragmentList.size() > 0) {
            fragmentTransaction.show(fragmentList.get(0));
            fragmentTransaction.remove(fragmentList.get(type));
        }
        fragmentTransaction.commit();
    }

    public void porSdkAccountExit() {
        // Skipped when ViewUtil.isFastClick reports a rapid repeat tap.
        if (!ViewUtil.isFastClick()) {
            // The panel closes first, then logout and exit run, then the account switch. The
            // switch's callback reports the logout to the host through loginCallBack.
            dismissAllowingStateLoss();
            LogoutRequestApi.logout(getActivity(), null);
            LogoutRequestApi.exit();
            SwitchAccountMgr.doSwitch(getActivity(), getActivity().getApplication(), new Runnable() {
                @Override
                public void run() {
                    // loginCallBack is null when the dialog was built with the no-argument
                    // constructor.
                    if (loginCallBack != null) {
                        loginCallBack.accountLogout();
                    }
                }
            });
        }
    }
}
