/*
 * Result callback that reduces a successful response to a JSONObject with JsonUtil.getJsonData. On
 * token refresh it resubmits the same params and listener through HttpClient.postGetJson.
 */
package com.weldeno.http;

import com.weldeno.utils.JsonUtil;

import org.json.JSONObject;

/**
 * @Description: http回调
 */
public class JsonHttpCallBack extends ResultHttpCallBack<JSONObject> {

    public JsonHttpCallBack(Params params, IRequestListener<JSONObject> listener) {
        super(params, listener);
    }

    @Override
    protected void doTokenRefreshAction() {
        HttpClient.postGetJson(params, listener);
    }


    @Override
    protected JSONObject convertData(JSONObject jsonResult) {
        return JsonUtil.getJsonData(jsonResult);
    }
}
