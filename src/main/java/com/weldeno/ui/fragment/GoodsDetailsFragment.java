/*
 * Shows one point-mall item's details and an exchange button inside an SDK dialog. newInstance
 * stores the item and the host dialog in static fields. onAttach keeps the activity, which
 * initFragment then uses for Glide, string lookups and the saved point balance. initFragment fills
 * the texts and decides whether the button is enabled and what it says. A tap opens one of two
 * goods dialogs depending on the goods type, and both back paths ask the host dialog to replace
 * the fragment with value 20.
 */
package com.weldeno.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.weldeno.base.MuuConsts;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.FictitiousGoodsDialog;
import com.weldeno.moduel.account.RealGoodsDialog;
import com.weldeno.moduel.account.bean.PointMallBean;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.utils.ScreenUtil;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

public class GoodsDetailsFragment extends Fragment implements View.OnClickListener {
    /**
     * newInstance sets only the holder matching the dialog type and never clears the other, so
     * both can be non-null after dialogs of both types were passed; the back paths then call both.
     */
    private static CustomerSdkDialog sdkDialog;
    private static CustomerPorSdkDialog porSdkDialog;
    private ImageView img;
    private TextView title,point,content,dailyExchange,allExchange;
    private LinearLayout back;
    /**
     * Static, so the item from the latest newInstance call is what any instance displays.
     */
    private static PointMallBean pointMallBean;
    private Button exchange;

    private Activity mActivity;

    public static GoodsDetailsFragment newInstance(DialogFragment dialogFragment,PointMallBean bean){
        GoodsDetailsFragment fragment = new GoodsDetailsFragment();
        pointMallBean = bean;
        if (dialogFragment instanceof CustomerPorSdkDialog) {
            porSdkDialog = (CustomerPorSdkDialog) dialogFragment;
        } else if (dialogFragment instanceof CustomerSdkDialog) {
            sdkDialog = (CustomerSdkDialog) dialogFragment;
        }
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so mActivity is set by the time initFragment uses it.
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.muu_fragment_goods_details, container, false);
        initFragment(view);
        return view;
    }

    private void initFragment(View view){
        img = view.findViewById(R.id.goods_details_img);
        title = view.findViewById(R.id.goods_details_title);
        content = view.findViewById(R.id.goods_details_content);
        point = view.findViewById(R.id.goods_details_point);
        back = view.findViewById(R.id.level_linear_layout_back);
        exchange = view.findViewById(R.id.point_mall_exchange);
        dailyExchange = view.findViewById(R.id.goods_daily_exchange_tv);
        allExchange = view.findViewById(R.id.goods_all_exchange_tv);
        // In portrait the image is sized to 288 by 162 dp, converted with the screen density; at
        // density 2.0 that is 576 by 324 px, and the cast drops fractions.
        if (SdkSession.getInstance().getOrientation()== ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) img.getLayoutParams();
            layoutParams.width = (int) (288 * ScreenUtil.getMetrics(mActivity.getApplication()).density);
            layoutParams.height = (int) (162 * ScreenUtil.getMetrics(mActivity.getApplication()).density);
            img.setLayoutParams(layoutParams);
        }
        // With no item, every text keeps its layout default and the button keeps its default
        // enabled state.
        if (pointMallBean != null){
            Glide.with(mActivity).load(pointMallBean.getGoodsImgUrl()).into(img);
            title.setText(ViewUtil.getString(mActivity,"string_goods_name_4") + " : " + pointMallBean.getGoodsName());
            point.setText(ViewUtil.getString(mActivity,"string_user_integral_2_4") + " : " + String.valueOf(pointMallBean.getGoodsPoint()));
            dailyExchange.setText(ViewUtil.getString(mActivity,"string_today_surplus_4") + " : " + pointMallBean.getUserDailyExchange() + "/" + pointMallBean.getUserDailyLimit());
            allExchange.setText(ViewUtil.getString(mActivity,"string_restricted_quantity_4") + " : " + pointMallBean.getUserExchange() + "/" + pointMallBean.getUserLimit());
            // The goods introduction is HTML and is rendered as styled text.
            content.setText(Html.fromHtml(pointMallBean.getGoodsIntroduce()));
            // The balance is stored as a string defaulting to "0", and Integer.parseInt throws
            // NumberFormatException if it is not an integer. Too few points overrides every other
            // check. Otherwise stock, the total limit and the daily limit are tested in that
            // order, and the first that holds disables the button with its message. Example: 500
            // points, price 300, 1 of 1 exchanged gives the exchange-limit text.
            if ((Integer.parseInt(SpUtil.getString(mActivity, MuuConsts.SP_POINT_KEY, "0")) >= pointMallBean.getGoodsPoint())) {
                if (pointMallBean.getGoodsSurplus() >= pointMallBean.getGoodsTotal()) {
                    exchange.setEnabled(false);
                    exchange.setText(ViewUtil.getString(mActivity,"string_not_enough_goods_today_4"));
                } else if (pointMallBean.getUserExchange() >= pointMallBean.getUserLimit()) {
                    exchange.setEnabled(false);
                    exchange.setText(ViewUtil.getString(mActivity,"string_reached_exchange_limit_4"));
                } else if (pointMallBean.getUserDailyExchange() >= pointMallBean.getUserDailyLimit()) {
                    exchange.setEnabled(false);
                    exchange.setText(ViewUtil.getString(mActivity,"string_exchange_capped_4"));
                } else {
                    exchange.setEnabled(true);
                    exchange.setText(ViewUtil.getString(mActivity,"string_exchange_4"));
                }
            } else {
                exchange.setEnabled(false);
                exchange.setText(ViewUtil.getString(mActivity,"string_insufficient_points_4"));
            }
        }
        back.setOnClickListener(this);
        exchange.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == back){
            if (sdkDialog != null){
                sdkDialog.replaceFragment(20);
            }
            if (porSdkDialog != null){
                porSdkDialog.replaceFragment(20);
            }
        } else if (v == exchange){
            if (pointMallBean != null){
                // Type 1 opens FictitiousGoodsDialog and type 0 opens RealGoodsDialog, each given
                // this fragment; any other type does nothing.
                if (pointMallBean.getGoodsType() == 1) {
                    new FictitiousGoodsDialog(mActivity, this, pointMallBean).show();
                } else if (pointMallBean.getGoodsType() == 0) {
                    new RealGoodsDialog(mActivity, this, pointMallBean).show();
                }
            }
        }
    }

    /**
     * Public counterpart of the back button: it passes 20 to whichever host dialog holders are
     * set.
     */
    public void backPointMall(){
        if (sdkDialog != null){
            sdkDialog.replaceFragment(20);
        }
        if (porSdkDialog != null){
            porSdkDialog.replaceFragment(20);
        }
    }
}
