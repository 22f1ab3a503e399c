/*
 * Asks the user to confirm spending points on one goods item from a PointMallBean, showing its
 * cost and the cached point balance. Confirming calls UserRequestApi.exchangeGoods. On success the
 * dialog closes, the owning GoodsDetailsFragment goes back to the point mall, and the cost is
 * deducted from the cached balance in shared preferences. If the response also carries a gift
 * code, a GiftCodeDialog opens. On failure the dialog only shows the error and stays open.
 */
package com.weldeno.moduel.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.base.MuuConsts;
import com.weldeno.http.IRequestListener;
import com.weldeno.moduel.account.bean.PointMallBean;
import com.weldeno.ui.fragment.GoodsDetailsFragment;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.ViewUtil;

import java.util.Map;

public class FictitiousGoodsDialog extends BaseDialog implements View.OnClickListener{

    private TextView goodsTitle,userPointTv;
    private Button cancelBtn,sureBtn;
    private GoodsDetailsFragment fragment;
    private PointMallBean bean;

    public FictitiousGoodsDialog(Activity activity, GoodsDetailsFragment fragment, PointMallBean bean) {
        super(activity, "muu_dialog_fictitious_goods");
        this.bean = bean;
        this.fragment = fragment;
    }

    @Override
    protected void initDialog() {
        super.initDialog();
        goodsTitle = getView("goods_exchange_title");
        cancelBtn = getView("exchange_cancel");
        sureBtn = getView("exchange_sure");
        userPointTv = getView("user_point_tv");

        if (bean != null) {
            // The prompt is built as the cost-question text, two spaces, the goods point cost, the
            // point-unit text, two spaces and the exchange text. With a null bean the title keeps
            // its layout text.
            goodsTitle.setText(ViewUtil.getString(getActivity(),"string_does_it_cost_4")+"  "+bean.getGoodsPoint() +ViewUtil.getString(getActivity(),"string_user_integral_2_4")+"  "+ ViewUtil.getString(getActivity(),"string_exchange_the_goods_4"));
        }

        cancelBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);

        // The balance shown is the cached string under SP_POINT_KEY, or "0" when nothing is
        // stored; it is not a fresh value from the server.
        userPointTv.setText(SpUtil.getString(activity, MuuConsts.SP_POINT_KEY,"0"));

    }

    @Override
    public void onClick(View view) {
        if (view == cancelBtn){
            if (ViewUtil.isFastClick())
                return;
            dismiss();
        }else if (view == sureBtn){
            if (ViewUtil.isFastClick())
                return;
            if (bean !=null ){
                LoadingDialog.start(getActivity());
                // Only the goods id is sent, and the three other arguments are passed as null. The
                // loading dialog started just before is stopped in both callbacks.
                UserRequestApi.exchangeGoods(bean.getGoodsId(), null, null, null, new IRequestListener<Map<String, String>>() {
                    @Override
                    public void success(Map<String, String> data) {
                        LoadingDialog.stop();
                        dismiss();
                        CHToast.show(getActivity(),ViewUtil.getString(getActivity(),"string_goods_exchangge_success_4"));
                        if (fragment != null)
                            fragment.backPointMall();
                        // Updates the local balance: a cached "500" and a goods cost of 120 give
                        // 380, which is stored back as "380" so later screens read the reduced
                        // balance without refetching.
                        int point = Integer.parseInt(SpUtil.getString(activity, MuuConsts.SP_POINT_KEY,"0")) - bean.getGoodsPoint();

                        SpUtil.putString(activity,MuuConsts.SP_POINT_KEY, String.valueOf(point));

                        // When the response has no "gift_code", or an empty one, the exchange ends
                        // here with no further dialog.
                        String giftCode = data.get("gift_code");
                        if (!TextUtils.isEmpty(giftCode))
                           new GiftCodeDialog(giftCode,activity).show();
                    }

                    @Override
                    public void failed(int code, String error) {
                        LoadingDialog.stop();
                        CHToast.show(getActivity(), error);
                    }
                });
            }
        }
    }
}
