/*
 * Final step of a points-mall exchange. Shows the receiver name, phone and address collected by
 * the previous dialog, and on confirm sends them with the goods id through
 * UserRequestApi.exchangeGoods. Cancel goes back by calling dialogAction.show. On success it
 * closes the previous dialog and itself, shows a toast, sends the fragment back to the mall list,
 * and lowers the cached point balance by the goods price.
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
import com.weldeno.moduel.login.IDialogAction;
import com.weldeno.ui.fragment.GoodsDetailsFragment;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.ViewUtil;

import java.util.Map;

/**
 * 确认地址
 */
public class SureAddressDialog extends BaseDialog implements View.OnClickListener {

    private TextView contentTv;
    private Button cancelBtn, sureBtn;
    private String name, mobile, address;
    private IDialogAction dialogAction;
    private PointMallBean bean;
    private GoodsDetailsFragment fragment;

    public SureAddressDialog(Activity activity, String name, String mobile, String address,
                             IDialogAction dialogAction, GoodsDetailsFragment fragment, PointMallBean bean) {
        super(activity, "muu_dialog_sure_address");
        this.name = name;
        this.mobile = mobile;
        this.address = address;
        this.dialogAction = dialogAction;
        this.bean = bean;
        this.fragment = fragment;
    }

    @Override
    protected void initDialog() {
        super.initDialog();
        contentTv = getView("address_content_tv");
        cancelBtn = getView("exchange_cancel");
        sureBtn = getView("exchange_sure");

        cancelBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);

        // append adds to any text the layout already holds; each label is followed by a space and
        // its value, and the three entries are separated by a blank line.
        contentTv.append(ViewUtil.getString(activity, "string_receive_name_4") + " " + name + "\n\n"
                + ViewUtil.getString(activity, "string_phone_number_4") + " " + mobile + "\n\n"
                + ViewUtil.getString(activity, "string_receive_address_4") + " " + address);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelBtn) {
            dismiss();
            if (dialogAction != null) {
                dialogAction.show();
            }
        } else if (v == sureBtn) {
            // A tap that comes too soon after the previous one is dropped, so one tap sends at
            // most one exchange.
            if (ViewUtil.isFastClick()) {
                return;
            }

            // Without a bean there is no goods id or point price, so the tap does nothing and the
            // dialog stays open.
            if (bean == null) {
                return;
            }
            String language = MetaDataUtil.getKey(activity, "SDK_Language");
            String countryCode;
            // Only the language value "th" selects "66"; any other value, including null, falls to
            // "84". For example, mobile "912345678" with a non-"th" language is sent as
            // "84-912345678".
            if (TextUtils.equals(language, "th")) {
                countryCode = "66";
            } else {
                countryCode = "84";
            }
            String fullMobile = countryCode + "-" + mobile;
            UserRequestApi.exchangeGoods(bean.getGoodsId(), name, fullMobile, address,
                    new IRequestListener<Map<String, String>>() {
                        @Override
                        public void success(Map<String, String> model) {
                            LoadingDialog.stop();
                            // Unlike the cancel path, this path calls dialogAction without a null
                            // check, so an exchange needs a non-null dialogAction.
                            dialogAction.dismiss();
                            SureAddressDialog.this.dismiss();
                            CHToast.show(getActivity(), ViewUtil.getString(activity, "string_goods_exchangge_success_4"));
                            if (fragment != null) {
                                fragment.backPointMall();
                            }
                            // The cached balance is parsed, reduced and stored back. For example,
                            // a cached "500" and a goods price of 120 store "380"; if nothing is
                            // cached, the default "0" gives "-120".
                            int currentPoint = Integer.parseInt(SpUtil.getString(activity, MuuConsts.SP_POINT_KEY, "0"));
                            currentPoint -= bean.getGoodsPoint();
                            SpUtil.putString(activity, MuuConsts.SP_POINT_KEY, String.valueOf(currentPoint));
                        }

                        @Override
                        public void failed(int code, String msg) {
                            LoadingDialog.stop();
                            CHToast.show(getActivity(), msg);
                        }
                    });

        }
    }
}
