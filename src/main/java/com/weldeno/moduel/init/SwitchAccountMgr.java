/*
 * Reloads local session data for an account switch, showing a loading dialog meanwhile, then sets
 * up Google billing again and runs the caller's callback. doSwitch initializes SdkSession with the
 * activity before the loader is built and executed.
 */
package com.weldeno.moduel.init;

import android.app.Activity;
import android.app.Application;

import com.weldeno.local.SdkSession;
import com.weldeno.moduel.google.GoogleProductMgr;
import com.weldeno.ui.widget.LoadingDialog;

public class SwitchAccountMgr extends LocalDataLoader {
    private Runnable callBack;

    public static void doSwitch(Activity activity,Application application, Runnable callBack){
        SdkSession.init(activity);
        SwitchAccountMgr accountMgr = new SwitchAccountMgr(activity,application);
        // The callback is stored before execute so onPostExecute can run it.
        accountMgr.setCallBack(callBack);
        accountMgr.execute();
    }

    private SwitchAccountMgr(Activity activity, Application application){
        super(activity,application);
    }

    @Override
    public void onPreExecute() {
        LoadingDialog.start(getActivity());
    }

    @Override
    public Object doInBackground() {
        loadLocalData();
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        // When the activity is finishing, this returns at once: the loading dialog is not stopped,
        // billing is not set up and the callback never runs.
        if(getActivity()!=null && getActivity().isFinishing()){
            return;
        }
        LoadingDialog.stop();
        GoogleProductMgr.getInstance().InitBillingClient(getActivity());
        if(callBack!=null){
            callBack.run();
        }
    }

    public void setCallBack(Runnable callBack) {
        this.callBack = callBack;
    }
}
