/*
 * Result callback that reduces a successful response with JsonUtil.getJsonData and then flattens
 * that object into a String-to-String map. On token refresh it resubmits the same params and
 * listener through HttpClient.postGetMap.
 */
package com.weldeno.http;

import com.weldeno.utils.JsonUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: http回调
 */
public class MapHttpCallBack extends ResultHttpCallBack<Map<String, String>> {

    public MapHttpCallBack(Params params, IRequestListener<Map<String, String>> listener) {
        super(params, listener);
    }

    @Override
    protected void doTokenRefreshAction() {
        HttpClient.postGetMap(params, listener);
    }

    @Override
    protected Map<String, String> convertData(JSONObject jsonResult) {
        return JsonUtil.getMapFromJson(JsonUtil.getJsonData(jsonResult));
    }
}
