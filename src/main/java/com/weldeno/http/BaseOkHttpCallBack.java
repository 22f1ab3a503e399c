/*
 * Rx observer that turns an OkHttp response body into text and hands it to an IRequestListener.
 * onNext reads the body, reports a null or empty result as a failure with code 0, and passes the
 * text to handleResult; stream errors reach onFailure with code -1. onFailure checks for an
 * invalid token first: on a token error it refreshes through TokenRefresh, reloads the token in
 * Params, clears sn and resends through doTokenRefreshAction instead of reporting the failure.
 */
package com.weldeno.http;

import android.text.TextUtils;

import com.weldeno.moduel.game.TokenRefresh;
import com.weldeno.utils.LogUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import rx.Observer;

/**
 * ClassName: BaseOkHttpCallBack Description: rxjava okhttp 拿到的是result 自己去转成实体类
 */

public class BaseOkHttpCallBack<T> implements Observer<ResponseBody> {

    private static final String TAG = BaseOkHttpCallBack.class.getSimpleName();

    protected Params params;
    protected IRequestListener<T> listener;

    public BaseOkHttpCallBack(Params params, IRequestListener<T> listener) {
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Stream errors map to a network message from a string resource and are reported with code
        // -1.
        String errorMsg = HttpClient.getExceptionMsg(e, e.getMessage());
        onFailure(-1, errorMsg);
    }

    @Override
    public void onNext(ResponseBody responseBody) {
        if (responseBody == null) {
            LogUtil.debugLog(TAG, "onSuccess: responseInfo null");
            onFailure(0, "Unknown response error(1001)");
            return;
        }
        String result = null;
        try {
            // A read failure leaves result null, which the empty check below reports as error
            // 1002.
            result = responseBody.string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(TextUtils.isEmpty(result)){
            LogUtil.debugLog(TAG, "onSuccess: result null");
            onFailure(0, "Unknown response error(1002)");
            return;
        }

        // Line breaks are stripped only in the log line; handleResult gets the text unchanged.
        LogUtil.debugLog(TAG, "onSuccess:" + result.replace("\n", ""));
        handleResult(result);
    }

    protected void handleResult(String result) {
        // The cast is unchecked, so this default only suits a T of String; a subclass that needs
        // another T must override it.
        listener.success((T) result);
    }

    protected void onFailure(final int statusCode, final String errorMsg) {
        LogUtil.debugLog(TAG, "onFailure: code:" + statusCode + ", errorMsg:" + errorMsg);
        // Token errors bypass listener.failed here; the listener only hears about them if the
        // refresh itself fails.
        if (HttpConsts.isTokenInvalid(statusCode, errorMsg)) {
            handleTokenError(errorMsg);
            return;
        }

        if (listener != null) {
            listener.failed(statusCode, errorMsg);
        }
    }

    protected void handleTokenError(final String errorMsg) {
        LogUtil.debugLog(TAG, "handleTokenError");
        TokenRefresh.refresh(new IRequestListener<String>() {
            @Override
            public void success(String result) {
                LogUtil.debugLog(TAG, "handleTokenError refresh success");
                // The token is reloaded and the old sn cleared before resending, so the previous
                // signature is not carried into the resent request.
                params.setTokenID();
                params.clearSn();
                doTokenRefreshAction();
            }

            @Override
            public void failed(int statusCode, String error) {
                LogUtil.debugLog(TAG, "handleTokenError failed:" + error + ", code:" + statusCode);
                // report the original request error, not the refresh error
                if (listener != null) {
                    listener.failed(statusCode, errorMsg);
                }
            }
        });
    }

    /**
     * Resends as a string request to the same listener; a subclass with another T should override
     * this to resend with its own parser.
     */
    protected void doTokenRefreshAction() {
        HttpClient.postGetString(params, (IRequestListener<String>) listener);
    }
}
