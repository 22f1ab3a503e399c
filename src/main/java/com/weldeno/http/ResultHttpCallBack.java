/*
 * Base callback that parses the raw response text as JSON and reports any status code other than
 * 200 as a failure with the server message. For a successful response, subclasses convert the JSON
 * into the listener's type.
 */
package com.weldeno.http;

import com.weldeno.utils.JsonUtil;
import com.weldeno.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: http回调
 */
public abstract class ResultHttpCallBack<T> extends BaseOkHttpCallBack<T> {
    private static final String TAG = "ResultHttpCallBack";

    public ResultHttpCallBack(Params params, IRequestListener<T> listener) {
        super(params, listener);
    }

    protected abstract T convertData(JSONObject jsonResult);

    @Override
    public void handleResult(String rawContent) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(rawContent);
        } catch (JSONException e) {
            LogUtil.debugLog(TAG, "onSuccess: JSONException:" + e.getMessage() + ", result_" + rawContent);
            // After a parse error jsonObject stays null, so the block below is skipped and only
            // this failure is reported.
            onFailure(-4, "Unknown response error(1003)");
        }
        // With no listener, a valid response is parsed but nothing is delivered.
        if (jsonObject != null && listener != null) {
            int code = JsonUtil.getStatusCode(jsonObject);
            String serverMsg = JsonUtil.getServerMsg(jsonObject);
            if (code != 200) {
                onFailure(code, serverMsg);
            } else {
                T result = convertData(jsonObject);
                listener.success(result);
            }
        }
    }

}
