/*
 * Request listener that ignores results once its view reports itself detached, sends them to
 * onCanceled after cancel(), and otherwise to handleSuccess or handleFailed. The attachment check
 * runs first, so a detached view gets no callback at all, not even onCanceled.
 */
package com.weldeno.http;

import com.weldeno.moduel.login.IViewOnAttach;

public abstract class CancelabelRequest<T> implements IRequestListener<T>, ICancelable {

	IViewOnAttach view;

	public CancelabelRequest(IViewOnAttach view) {
		this.view = view;
	}

	boolean cancel;

	@Override
	public void cancel() {
		cancel = true;
	}

	@Override
	public void success(T result) {
		if (!view.isAttached()) {
			return;
		}
		if (cancel) {
			onCanceled();
		} else {
			handleSuccess(result);
		}
	}

	@Override
	public void failed(int statusCode, String errorMsg) {
		if (!view.isAttached()) {
			return;
		}
		if (cancel) {
			onCanceled();
		} else {
			handleFailed(statusCode, errorMsg);
		}
	}

	public abstract void handleSuccess(T result);

	public abstract void handleFailed(int statusCode, String errorMsg);

	public abstract void onCanceled();

}
