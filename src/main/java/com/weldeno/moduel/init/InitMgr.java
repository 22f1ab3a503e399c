/*
 * Runs the SDK's startup in a fixed order. init() sets up the session, then execute() shows the
 * splash on the UI thread, loads local data on a worker thread and, back on the UI thread, starts
 * billing, sends the first-launch event and posts the init request. A successful answer is saved
 * first. It then either finishes at once or, when it holds an update, shows the update dialog and
 * finishes when that dialog closes. A failed request finishes with false, and the splash is
 * dismissed before InitCallBack.initFinished is called.
 */
package com.weldeno.moduel.init;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;

import com.rallero.api.InitCallBack;
import com.rallero.api.R;
import com.weldeno.base.MuuConsts;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.DataStorage;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.adjust.AdjustMgr;
import com.weldeno.moduel.google.GoogleProductMgr;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.WebviewUtils;

import org.json.JSONObject;

/**
 * The SDK's init: the session (orientation, activity), the local data and the ad id, the splash
 * while it runs, the billing client, the first-launch event, the init request whose answer fills
 * SourceInfo and the switches, the update prompt, then InitCallBack.initFinished.
 */
public class InitMgr extends LocalDataLoader {
    private static final String TAG = "InitMgr";
    /**
     * When false, no splash is made and splashView stays null, which is why dismissSplash checks
     * it.
     */
    private final boolean isShowSplash;
    private final InitCallBack initListener;
    private SplashView splashView;

    /**
     * The session is set before the loader runs, so the loads and the request that follow can use
     * it. execute returns at once, and the outcome arrives through initListener.
     */
    public static void init(Application application, Activity activity, int orientation, boolean isShowSplash, InitCallBack initListener) {
        SdkSession.init(activity, orientation);
        new InitMgr(activity, application, isShowSplash, initListener).execute();
    }

    private InitMgr(Activity activity, Application application, boolean isShowSplash, InitCallBack initListener) {
        super(activity, application);
        this.isShowSplash = isShowSplash;
        this.initListener = initListener;
    }

    @Override
    public void onPreExecute() {
        if (isShowSplash) {
            splashView = new SplashView(getActivity());
            splashView.showSplash();
        }
    }

    @Override
    public Object doInBackground() {
        loadLocalData();
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        final Activity activity = getActivity();
        // Billing starts before the init request and whatever its outcome.
        GoogleProductMgr.getInstance().InitBillingClient(activity);
        // The event is sent only while the flag is unset, and the flag is set right after, so
        // later inits skip it.
        if (!DataStorage.isIMEIActived(activity)) {
            AdjustMgr.getInstance().gameActive(SdkSession.getInstance().getAdid());
            DataStorage.IMEIActived(activity);
        }
        InitRequestApi.init(activity, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject data) {
                // Saved before the update check, so the source info and switches are stored even
                // when an update is offered.
                saveInitData(data);
                JSONObject update = data.optJSONObject("update");
                if (update != null) {
                    // The splash goes first so the dialog is visible; finishing waits for the
                    // dialog's dismissal.
                    dismissSplash();
                    showUpdate(update);
                } else {
                    finish(true);
                }
            }

            @Override
            public void failed(int code, String msg) {
                LogUtil.errorLog(TAG, "init failed: " + code + " " + msg);
                finish(false);
            }
        });
    }

    private void saveInitData(JSONObject data) {
        SourceInfo info = new SourceInfo();
        // A missing user_id becomes "0", a missing source_id 0 and a missing version an empty
        // string.
        info.userId = data.optString("user_id", "0");
        info.sourceId = data.optInt("source_id");
        info.version = data.optString("version");
        // Also kept in the static field, so loadAdidAndSource can restore it after a logout clears
        // the session.
        sourceInfo = info;
        SdkSession.getInstance().setSourceInfoEntry(info);

        Activity activity = getActivity();
        SpUtil.putInt(activity, MuuConsts.SP_UPLOAD_LOG, data.optInt("upload_log"));
        SpUtil.putInt(activity, MuuConsts.SP_GOOGLE_LOGIN, data.optInt("google_login"));
        SpUtil.putInt(activity, MuuConsts.SP_COUPON_LIST_CTRL, data.optInt("coupon_ctrl"));
        SpUtil.putInt(activity, "muu_heart_ctrl", data.optInt("heart_ctrl"));
        SpUtil.putString(activity, MuuConsts.SP_FB_PRIVACY_POLICY, data.optString("privacy_url"));
        SpUtil.putString(activity, MuuConsts.SP_PAYMENT_URL, data.optString("payment_url"));
        SpUtil.putString(activity, MuuConsts.SP_HINT_CONTENT, data.optString("hint_content"));
    }

    /** a newer version: "Update" opens its page, "Later" goes on; closing it ends the init */
    private void showUpdate(JSONObject update) {
        final Activity activity = getActivity();
        final String url = update.optString("url");
        // Not cancelable, so only the two buttons close it; either one dismisses it, which runs
        // the dismiss listener and so finishes with true.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.muu_update_title)
                .setMessage(update.optString("content"))
                .setCancelable(false)
                .setPositiveButton(R.string.muu_update_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WebviewUtils.isOpenByBrowser(activity, true, url);
                    }
                })
                .setNegativeButton(R.string.muu_update_later, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        initListener.updateDialogClosed();
                        finish(true);
                    }
                })
                .show();
    }

    private void dismissSplash() {
        if (splashView != null) {
            splashView.dismissSplash();
        }
    }

    private void finish(boolean success) {
        dismissSplash();
        LogUtil.debugLog(TAG, "initFinished: " + success);
        initListener.initFinished(success);
    }
}
