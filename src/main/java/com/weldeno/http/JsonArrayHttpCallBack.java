/*
 * Result callback that turns a successful response into a JSONArray with
 * JsonUtil.getJsonArrayData. On token refresh it resubmits the same params and listener through
 * HttpClient.postGetJsonArray.
 */
package com.weldeno.http;

import com.weldeno.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: http回调
 */
public class JsonArrayHttpCallBack extends ResultHttpCallBack<JSONArray> {

    public JsonArrayHttpCallBack(Params params, IRequestListener<JSONArray> listener) {
        super(params, listener);
    }

    @Override
    protected void doTokenRefreshAction() {
        HttpClient.postGetJsonArray(params, listener);
    }

    @Override
    protected JSONArray convertData(JSONObject jsonResult) {
        return JsonUtil.getJsonArrayData(jsonResult);
    }
}
