package com.weldeno.moduel.login;

import android.app.Activity;

import com.rallero.api.LoginCallBack;
import com.rallero.api.RalleRo;
import com.weldeno.base.BaseDialog;
import com.weldeno.local.SdkSession;

/**
 * Base of the login dialogs: keeps the game's login callback and the session, and hands the
 * result of a login to the game.
 */
public abstract class BaseLoginDialog extends BaseDialog {

    protected LoginCallBack callback;
    protected SdkSession session;

    public BaseLoginDialog(Activity activity, LoginCallBack callback, String layoutName) {
        super(activity, layoutName);
        this.callback = callback;
        this.session = SdkSession.getInstance();
    }

    protected void callbackSuccess(String userName, String userId, String token, boolean showBindButton) {
        if (callback != null) {
            callback.success(userName, userId, token, showBindButton);
        }
    }

    protected void callbackFailed(String msg) {
        if (callback != null) {
            callback.failed(msg);
        }
    }

    /**
     * Back on a root login dialog (no dialog to return to): the game's exit prompt. Leaving it
     * closes the dialog and tells the game the player wants to quit.
     */
    @Override
    protected void handleBackAction() {
        RalleRo.handleBackAction(activity, new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (callback != null) {
                    callback.exit();
                }
            }
        });
    }
}
