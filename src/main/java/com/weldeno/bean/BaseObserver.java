/*
 * Turns each raw HTTP response body into one of two subclass callbacks: onSuccess with a parsed
 * object, or onFailure with a code and message. onNext reads a JSON envelope of code, msg and
 * data. A code other than 200 is passed to onFailure unchanged, and a 200 with an object payload
 * is parsed by Gson. Local failures use -10001 for stream or read errors and -10002 for malformed
 * payloads, and onCompleted stops the loading dialog.
 */
package com.weldeno.bean;

import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

public abstract class BaseObserver<T> implements Observer<ResponseBody> {

    // 请求返回异常 msg
    private static final int REQUEST_ERROR = -10001;
    // 请求返回数据异常 msg
    private static final int REQUEST_DATA_ERROR = -10002;
    private static final String TAG = "BaseObserver";

    /**
     * 成功回调
     *
     * @param t
     */
    public abstract void onSuccess(T t);

    /**
     * 失败回调
     *
     * @param code
     * @param msg
     */
    public abstract void onFailure(int code, String msg);

    @Override
    public void onNext(ResponseBody responseBody) {
        if (responseBody != null) {
            LogUtil.debugLog("Response__:" + responseBody.toString());
            try {
                // string() reads the whole body at once; a read failure lands in the IOException
                // branch as REQUEST_ERROR with the exception's message.
                JSONObject jsonObject = new JSONObject(responseBody.string());
                // A missing code or msg key, or a success without data, throws JSONException, which
                // is caught below and reported as REQUEST_DATA_ERROR (-10002).
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                // Example: a code of 401 calls onFailure(401, msg) and returns before data is
                // read.
                if (code != 200) {
                    onFailure(code, msg);
                    return;
                }
                Object data = jsonObject.get("data");
                LogUtil.debugLog("__data__:" + data.toString());
                // An array, string, number or JSON null payload falls to the else branch.
                if (data instanceof JSONObject) {
                    //json
                    //按 NormalLoginBean 解析
                    Type type = new TypeToken<NormalLoginBean>() {
                    }.getType();
                    T o = new Gson().fromJson(data.toString(), type);
                    onSuccess(o);
                } else {
                    //array, string or null
                    onFailure(REQUEST_DATA_ERROR, "response data error");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onFailure(REQUEST_DATA_ERROR, "response data error");
            } catch (IOException e) {
                e.printStackTrace();
                onFailure(REQUEST_ERROR, e.getMessage());
            }
        } else {
            onFailure(REQUEST_DATA_ERROR, "response data error");
        }
    }

    @Override
    public void onError(Throwable e) {
        // Any error from the stream is reported as REQUEST_ERROR with the throwable's message.
        onFailure(REQUEST_ERROR, e.getMessage());
    }

    @Override
    public void onCompleted() {
        LoadingDialog.stop();
    }
}
