/*
 * Entry point for POST requests. The async variants pair MuuRequest.post with a callback that
 * parses the response into a JSON object, a JSON array, a map or a string, while postSyncJson
 * returns a RequestSyncResult holding a code, a message and data. It also builds the signed
 * payload for WebView loads: parameters sorted by key are joined as key=value pairs, hashed with
 * the app key into an uppercase sn, and the map with sn is JSON-encoded and then Base64-encoded.
 * getExceptionMsg turns request failures into user-facing messages with numeric suffixes.
 */
package com.weldeno.http;

import android.text.TextUtils;
import android.webkit.WebView;

import com.weldeno.local.SdkSession;
import com.weldeno.moduel.game.TokenRefresh;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.FileUtil;
import com.weldeno.utils.JsonUtil;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.ViewUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName: HttpClient Description: request client
 */
public class HttpClient {
    private static final String TAG = HttpClient.class.getSimpleName();

    /**
     * The async variants differ only in the callback that parses the response; each logs the URL
     * and posts through MuuRequest.
     */
    public static void postGetJson(Params params, IRequestListener<JSONObject> listener) {
        LogUtil.debugLog(TAG, "postGetJson:" + params.getUrl());
        MuuRequest.post(params, new JsonHttpCallBack(params, listener));
    }

    public static void postGetJsonArray(Params params, IRequestListener<JSONArray> listener) {
        LogUtil.debugLog(TAG, "postGetJsonArray:" + params.getUrl());
        MuuRequest.post(params, new JsonArrayHttpCallBack(params, listener));
    }

    public static void postGetMap(Params params, IRequestListener<Map<String, String>> listener) {
        LogUtil.debugLog(TAG, "postGetMap:" + params.getUrl());
        MuuRequest.post(params, new MapHttpCallBack(params, listener));
    }

    /**
     * This plain string variant is also the one BaseOkHttpCallBack uses for its token-refresh
     * resend.
     */
    public static void postGetString(Params params, IRequestListener<String> listener) {
        LogUtil.debugLog(TAG, "postGetString:" + params.getUrl());
        MuuRequest.post(params, new BaseOkHttpCallBack<String>(params, listener));
    }

    /**
     * Returns its outcome instead of calling back. Codes: -1 I/O failure, -3 empty response, -4
     * unparsable JSON, -5 token refresh failed, otherwise the server code; data is filled only
     * when the server code is 200.
     */
    public static RequestSyncResult<JSONObject> postSyncJson(Params params) {
        LogUtil.debugLog(TAG, "postSyncJson: url_" + params.getUrl());
        RequestSyncResult<JSONObject> requestSyncResult = new RequestSyncResult<JSONObject>();

        String result = null;
        try {
            result = MuuRequest.postSync(params);
            if (TextUtils.isEmpty(result)) {
                requestSyncResult.code = -3;
                requestSyncResult.msg = "Lỗi không rõ";
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // Code and message are stored before branching, so a non-200 response that is
                    // not a token error returns the server's own code and message without data.
                    int code = JsonUtil.getStatusCode(jsonObject);
                    String msg = JsonUtil.getServerMsg(jsonObject);
                    requestSyncResult.code = code;
                    requestSyncResult.msg = msg;
                    if (code == 200) {
                        requestSyncResult.data = JsonUtil.getJsonData(jsonObject);
                    } else if (HttpConsts.isTokenInvalid(code, msg)) {
                        boolean refreshSuccess = TokenRefresh.tokenRefreshSync();
                        // On a successful refresh the token is reloaded and sn cleared, then the
                        // whole request is sent again recursively and its result returned as is.
                        if (refreshSuccess) {
                            params.setTokenID();
                            params.clearSn();
                            return postSyncJson(params);
                        } else {
                            // -5 replaces the server code so callers can tell a failed refresh
                            // apart, while the server message is kept.
                            requestSyncResult.code = -5;
                            requestSyncResult.msg = msg;
                        }
                    }
                } catch (JSONException e) {
                    LogUtil.errorLog(TAG, "postSyncJson: JSONException_" + e.getMessage() + ", result_" + result);
                    requestSyncResult.code = -4;
                    requestSyncResult.msg = "Lỗi không rõ";
                }
            }
        } catch (IOException e) {
            requestSyncResult.code = -1;
            requestSyncResult.msg = "Lỗi không rõ";
            LogUtil.errorLog(TAG, "postSync IOException_" + e.getMessage());
        }
        // result is still null here when the I/O call threw.
        LogUtil.debugLog(TAG, "postSync: result_" + result + ", msg:" + requestSyncResult.msg);
        return requestSyncResult;
    }

    //打开web页面请求发送
    public static void postWebUrl(WebView webview, Params params) {
        // Posts the signed payload as the form body data=<payload>; getWebUrl below sends the same
        // payload as a ?data= query instead.
        String token = getBodyParameter(params.getData());

        String data = "data=" + token;
        webview.postUrl(params.getUrl(), data.getBytes());
    }
    //打开web页面请求发送
    public static void getWebUrl(WebView webview, Params params) {
        String token = getBodyParameter(params.getData());

        // The query is appended with ?, so the URL is expected to carry no query string already.
        String data = "?data=" + token;
        webview.loadUrl(params.getUrl()+data);

    }

    public static String getWebData(Params params){
        return getBodyParameter(params.getData());
    }

    /**
     * Signs, then encodes: the sorted key=value string is hashed into sn, sn is put into the same
     * map, and that map is JSON-encoded and Base64-encoded. Because the map is modified, a second
     * call on the same Params would include the old sn in the signed string, which is why retries
     * clear it first.
     */
    private static String getBodyParameter(Map<String, String> params) {
		String actualParam = convertMapToString(params);
        LogUtil.debugLog(TAG, "post: params_" + actualParam);

        String sn = signAppKey(actualParam);
		params.put("sn", sn);

        String paramsStr = new JSONObject(params).toString();
        LogUtil.debugLog(TAG, "post:add_key_params_" + paramsStr);
        return CryptionUtil.enBase64(paramsStr);
    }

	private static String signAppKey(String actualParams) {
        // MD5 of the parameter string followed by the app key; Locale.ENGLISH keeps the
        // upper-casing independent of the device locale.
        return CryptionUtil.encodeMd5(actualParams + SdkSession.getInstance().getAppKey()).toUpperCase(Locale.ENGLISH);
	}

    //按key排序拼接成 key=value&... 用于签名
    private static String convertMapToString(Map<String, String> params) {
		String s = "";
        // A null or empty map yields an empty string, so only the app key is hashed.
        if (params != null && params.size() != 0) {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            Object[] keys = params.keySet().toArray();
            // Keys sort in natural String order, which is case-sensitive, so uppercase letters
            // come before lowercase; for {b=2, a=1} the result is a=1&b=2.
            Arrays.sort(keys);
            for (Object key : keys) {
                if (i != 0) {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                // A null value is appended as the text null.
                sb.append(params.get(key));
                i++;
            }
            s = sb.toString();
        }
        return s;
    }

    public static String getExceptionMsg(Throwable throwable, String errorMsg) {
        // Starts from the unknown-error text; a throwable takes precedence, and errorMsg is
        // consulted only when throwable is null.
        String msg = ViewUtil.getString("string_unknown_error");

        if (throwable != null) {
            LogUtil.errorLog(TAG, "Request Exception:" + throwable.getMessage());
            if (throwable != null) {
                // Suffix codes identify the failure type: 1010 unknown host, 1011 connect timeout,
                // 1013 socket timeout, 1015 anything else.
                if (throwable instanceof UnknownHostException) {
                    msg = ViewUtil.getString("string_network_error") + "(1010)";
                } else if (throwable instanceof ConnectTimeoutException) {
                    msg = ViewUtil.getString("string_network_error") + "(1011)";
                } else if (throwable instanceof SocketTimeoutException) {
                    msg = ViewUtil.getString("string_network_error") + "(1013)";
                } else {
                    msg = ViewUtil.getString("string_network_error") + "(1015)";
                    // Only unclassified exceptions are also written to the device log, together
                    // with the passed message.
                    FileUtil.saveLogToDevice(SdkSession.getInstance().getAppContext(), "HTTP_EXCEPTION:" + throwable.getMessage() + "_" + errorMsg);
                }
            } else {
                msg = ViewUtil.getString("string_network_error") + "(1016)";
            }
        } else if (!TextUtils.isEmpty(errorMsg)) {
            LogUtil.errorLog(TAG, "Request Exception errorMsg: " + errorMsg);
            // Lower-cased with Locale.ENGLISH so the keyword checks are case-insensitive
            // regardless of the device locale.
            errorMsg = errorMsg.toLowerCase(Locale.ENGLISH);

            // Messages that read like exception text get 1017, and other non-empty messages get
            // 1018; if both arguments are null or empty, the plain unknown-error text is returned.
            if (errorMsg.contains("java") || errorMsg.contains("exception") || errorMsg.contains(".net") || errorMsg.contains("java")) {
                msg = ViewUtil.getString("string_unknown_error") + "(1017)";
            } else {
                msg = ViewUtil.getString("string_unknown_error") + "(1018)";
            }
        }
        return msg;
    }

    public static void getRequest(){
    }
}
