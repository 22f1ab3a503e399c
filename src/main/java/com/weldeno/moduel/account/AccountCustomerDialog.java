/*
 * Shows the customer-service dialog. On setup it requests the service info, puts the returned
 * email into the email text, and keeps the Facebook address for the Facebook entry, which opens
 * that address in the browser. Closing by the back arrow or by the system back action also shows
 * the floating widget again through MuuFloatClass's shared instance.
 */
package com.weldeno.moduel.account;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.http.IRequestListener;
import com.weldeno.moduel.init.MuuFloatClass;
import com.weldeno.moduel.web.WebActivity;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;

import java.util.Map;

public class AccountCustomerDialog extends BaseDialog implements View.OnClickListener {

	//返回
	private ImageView goBackTv;
	//问题反馈
	private TextView customerProbleFeedbackTv;
	//脸书
	private TextView customerFaceBookTv;
	//邮箱
	private TextView customerEmailTv;


	private String facebookUrl;

	public AccountCustomerDialog(Activity activity) {
		super(activity, "ch_account_customer_dialog");
	}

	@Override
	protected void initDialog() {
		customerEmailTv = getView("customer_email");

		goBackTv = getView("close_customer_dialog_img");
		customerProbleFeedbackTv = getView("customer_problem_feedback_tv");
		customerFaceBookTv = getView("customer_facebook_tv");
		
		goBackTv.setOnClickListener(this);
		customerProbleFeedbackTv.setOnClickListener(this);
		customerFaceBookTv.setOnClickListener(this);
		
		// The request starts only after every view is bound, because the success callback writes
		// into customerEmailTv and facebookUrl.
		customerRequest();
	}
	
	/**
	 * 获取客服信息
	 */
	private void customerRequest(){
		UserRequestApi.getServiceInfo(new IRequestListener<Map<String, String>>() {

			@Override
			public void success(Map<String, String> data) {

				LoadingDialog.stop();
				// Until this reply arrives facebookUrl is null, so a Facebook tap before then
				// passes null to openByBrowser.
				facebookUrl = data.get("facebook_url");
				String email = data.get("service_email");
				customerEmailTv.setText(email);
			}

			@Override
			public void failed(int code, String message) {

				LoadingDialog.stop();
				CHToast.show(activity, message);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		if(v == goBackTv) {
			dismiss();
			MuuFloatClass.getInstance().show();
		} else if(v == customerProbleFeedbackTv) {

		} else if(v == customerFaceBookTv) {
			WebActivity.openByBrowser(activity, facebookUrl);
		}
	}
	
	@Override
	protected void handleBackAction() {
		// The base back handling runs first and then the floating widget is restored, the same
		// order the close arrow uses in onClick.
		super.handleBackAction();
		MuuFloatClass.getInstance().show();
	}
}
