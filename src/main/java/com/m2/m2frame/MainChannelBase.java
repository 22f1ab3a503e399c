/*
 * Implements the channel layer that the game calls into. Login, logout, pay and most extension
 * requests go to RALLEROUtil, video and pause or resume go to MuuAdSDKUtil, and language changes
 * go to MultiLanguageUtils. The constructor sets the platform id from platform info before
 * anything else runs. activityCreate starts the RalleRo init, and RALLEROUtil.login does nothing
 * until that init has finished. init(String) reports readiness to the game once and records it in
 * hasinit, which keybackActivity checks.
 */
package com.m2.m2frame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.m2.sdk.ChannelAndroid;
import com.m2.sdk.ChannelUtils;

import org.json.JSONException;
import org.json.JSONObject;

import td.utils.MultiLanguageUtils;

public class MainChannelBase extends ChannelBase {
    /**
     * Holds only the dialog from the latest showLoading call; hideLoading cancels it and clears
     * the field.
     */
    private ProgressDialog progressDialog;
    private boolean hasinit = false;

    public MainChannelBase() {
        System.out.println("MainChannelBase");
        String platform = PlatformInfo.getInfoWithKey("PLATFORM_ID","");
        // A missing or empty PLATFORM_ID falls back to 2. Any other non-numeric value makes
        // parseInt throw NumberFormatException, so construction fails.
        ChannelAndroid.setPlatform(Integer.parseInt(platform == null || platform.isEmpty() ? "2" : platform));
        ChannelAndroid.backServerUrl = "http://203.0.113.10:9002/home/index.json";
    }

    public static void addObbSearchPath(){
    }

    public static void enterUncompObb(){
    }

    /**
     * A Toast is shown from the UI thread, so the call is posted there and can be made from any
     * thread.
     */
    private void showTip(final String tips) {
        AppActivity.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(AppActivity.getActivity(), tips, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public boolean getHasinit() {
        return this.hasinit;
    }

    /**
     * Reports initialization to the game only on the first call; later calls return at once with
     * no second response. The param is not read.
     */
    public void init(String param) {
        if (this.hasinit) {
            return;
        }
        ChannelUtils.onInitedRespone("");
        this.hasinit = true;
    }

    public void login(String param) {
        RALLEROUtil.getInstance().login();
    }

    public void logout(final String param) {
        RALLEROUtil.getInstance().logout();
    }

    public boolean activityExist() {
        return false;
    }

    /**
     * Dispatches on type by exact string match. Unknown types, and the types whose branches are
     * empty, do nothing. A null type throws NullPointerException at the first equals.
     */
    public void extenInter(final String type, final String ext) {
        String sceneName;
        Log.d("MainChannelBase", "extenInter type " + type);
        Log.d("MainChannelBase", "extenInter ext " + ext);
        if (type.equals("keyBackActivity")) {
            RALLEROUtil.getInstance().keybackActivity(ext);
        } else if (type.equals("showVideo")) {
            // If ext is not a JSON object with a string sceneName, the stack trace is printed and
            // the video is still requested with an empty scene name.
            try {
                sceneName = new JSONObject(ext).getString("sceneName");
            } catch (JSONException e) {
                sceneName = "";
                e.printStackTrace();
            }
            MuuAdSDKUtil.getInstance().showVideo(sceneName);
        }else if(type.equals("buglyUserId")){
            AppActivity.getActivity().buglyUserId(ext);
        } else if(type.equals("adjustEvent")) {
            // no-op in this channel
        }
        else if(type.equals("mobsdkShare")){
        }
        else if(type.equals("mobsdkShowLocalPush")){
        }
        else if(type.equals("mobsdkClearLocalPushById")){
        }
        else if(type.equals("mobsdkClearLocalPush")){
        }
        else if(type.equals("mobsdkGetRId")){
        }
        else if(type.equals("mobsdkAddTags")){
        }
        else if(type.equals("changeLanguage")){
            // Uses the same fallback as showVideo: an unparsable ext selects the empty language
            // string.
            try {
                sceneName = new JSONObject(ext).getString("language");
            } catch (JSONException e) {
                sceneName = "";
                e.printStackTrace();
            }
            MultiLanguageUtils.selectLanguage(sceneName);
        }
        else if(type.equals("submitRoleInfo")){
            RALLEROUtil.getInstance().submitRoleInfo(ext);
        }
        else if(type.equals("requestProductInfo")){
            RALLEROUtil.getInstance().requestProductInfo(ext);
        }
        else if(type.equals("sendMuyouEvent")){
            RALLEROUtil.getInstance().customMYEvent(ext);
        }
        else if(type.equals("getMuyouBindingReward")){
            RALLEROUtil.getInstance().getBindingReward(ext);
        }
    }

    public void pay(String param) {
        Log.d("MainChannelBase", "pay ext =" + param);

        RALLEROUtil.getInstance().pay(param);
    }

    public boolean checkNetwork() {
        return false;
    }

    public void activityCreate(Bundle savedInstanceState) {
        // This starts the RalleRo init. Its callback, not this call, sets the flag that
        // RALLEROUtil.login waits for. The ad SDK is given both the application and the activity.
        RALLEROUtil.getInstance().init(AppActivity.getActivity());
        MuuAdSDKUtil.getInstance().init(MainAppBaseData.getApplication(),AppActivity.getActivity());

        banshuAlert();
    }

    private void banshuAlert(){
        // The alert is shown only when IS_BANSHU is exactly the string "true".
        String isBanShu = PlatformInfo.getInfoWithKey("IS_BANSHU", "");
        if(!isBanShu.equals("true")){
            return;
        }
        Log.i("banshu","show");
        Activity activity = AppActivity.getActivity();
        ViewGroup mContentView = (ViewGroup) activity.getWindow().getDecorView();
        // Inflating with the decor view as root attaches the layout on top of the whole window,
        // and nothing here removes it.
        View.inflate(activity, com.m2.rich_muyou.R.layout.m2_banshu_alert, mContentView);
    }

    public void activityDestory() {
    }

    public void activityPause() {
        MuuAdSDKUtil.getInstance().onPause();
    }

    public void userCenter() {
    }

    public void activityResume() {
        MuuAdSDKUtil.getInstance().onResume();
    }

    public void activityStop() {
    }

    public boolean activityResult(int requestCode, int resultCode, Intent data) {
        // Always returns true, whatever the request code, after RalleRo has seen the result.
        RALLEROUtil.getInstance().handleActivityResult(requestCode, resultCode, data);
        return true;
    }

    @Override
    public void keybackActivity() {
        // This checks this class's own flag, which init(String) sets, not the flag in RALLEROUtil.
        if (this.hasinit) {
            ChannelUtils.onExtenInterRespone("keyBack", new JSONObject().toString());
        } else {
            ChannelUtils.actionActivity.showTips();
        }
    }

    protected void showLoading() {
        // Each call builds a new dialog and overwrites the field, so hideLoading reaches only the
        // newest one. The dialog cannot be cancelled by the user.
        this.progressDialog = new ProgressDialog(ChannelUtils.getActivity());
        this.progressDialog.setMessage("正在加载...");
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    protected void showLoading(String info) {
        this.progressDialog = new ProgressDialog(ChannelUtils.getActivity());
        this.progressDialog.setMessage(info);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    protected void hideLoading() {
        // Does nothing when no dialog is held, so repeated calls have no effect.
        if (this.progressDialog != null) {
            this.progressDialog.cancel();
            this.progressDialog = null;
        }
    }

    private void showMessage(String title, String message) {
        // The null listener means the single button only closes the dialog.
        new AlertDialog.Builder(AppActivity.getActivity()).setTitle(title).setMessage(message).setPositiveButton("確定", null).show();
    }

    @Override
    public void platformExit() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
