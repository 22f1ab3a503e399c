/*
 * Activity base that adds typed view lookup, by numeric id or by an id name resolved through
 * ViewUtil.getIdRs; the cast to the caller's type is unchecked.
 */
package com.weldeno.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.weldeno.utils.ViewUtil;

public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public <T extends View> T getView(int viewId) {
		return (T) findViewById(viewId);
	}

	public <T extends View> T getView(String viewId) {
		return (T) findViewById(ViewUtil.getIdRs(this, viewId));
	}
}
