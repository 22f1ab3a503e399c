/*
 * Shows a logout confirmation dialog built from the "ch_dialog_new_logout" layout, with cancel and
 * confirm buttons looked up in initDialog. Confirm starts the server logout, dismisses the dialog
 * and then reports success to the caller's listener at once. The listener therefore runs before
 * the logout request has answered. Cancel only dismisses.
 */
package com.weldeno.moduel.logout;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;

import com.weldeno.base.BaseDialog;
import com.weldeno.http.IRequestListener;

/**
 * 登出提示框
 *
 */
public class LogoutDialog extends BaseDialog implements View.OnClickListener {
	private Button cancel;
	private Button confirm;
	private IRequestListener<String> listener;

	public LogoutDialog(Activity activity, IRequestListener<String> listener) {
		super(activity, "ch_dialog_new_logout");
		this.listener = listener;
		setCancel(true);
	}

	@Override
	protected void initDialog() {
		cancel = getView("ch_dialog_logout_cancel");
		confirm = getView("ch_dialog_logout_ok");

		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == confirm) {
			// The null callback means a failed logout request is not reported anywhere from this
			// dialog.
			LogoutRequestApi.logout(activity, null);
			dismiss();

			if (listener != null)
				listener.success(null);
		} else if (v == cancel) {
			dismiss();
		}
	}

	private long[] eggHits;

	private void handleEgg() {
		try {
			if (eggHits == null) {
				eggHits = new long[5];
			}
			System.arraycopy(eggHits, 1, eggHits, 0, eggHits.length - 1);
			eggHits[eggHits.length - 1] = SystemClock.uptimeMillis();
			if (eggHits[0] >= (SystemClock.uptimeMillis() - 800)) {
				eggHits = null;
				EggHelper.showMsg(activity);
			}
		} catch (Exception e) {
		}
	}

}
