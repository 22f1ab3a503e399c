/*
 * Wraps Retrofit calls made through RetrofitHelper: one blocking post that returns the body as
 * text, and one asynchronous post delivered to an RxJava observer on the main thread. Its signing
 * helpers sort the parameters into a key=value string and store an MD5 of that string plus the
 * session app key as "sn". They then serialize the map to JSON and base64-encode it.
 */
package com.weldeno.http;

import com.weldeno.local.SdkSession;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.LogUtil;
import com.rallero.api.RetrofitHelper;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 *@Description: http请求封装
 */
public class MuuRequest {
    public static final String TAG = "MuuRequest";
    public final static MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * 同步请求
     *
     * @throws IOException also when the server answers with a non-success status
     */
    public static String postSync(Params params) throws IOException {
        // This stays empty when RetrofitHelper gives no call, so callers get "" instead of an
        // exception in that case.
        String response = "";
        Call<ResponseBody> result = RetrofitHelper.getInstance().postSync(params);
        if (result != null) {
            Response<ResponseBody> res = result.execute();
            if (!res.isSuccessful()) {
                // The error body is closed before throwing so its response is released, and the
                // status code is carried in the exception message.
                res.errorBody().close();
                throw new IOException("HTTP " + res.code());
            }
            response = res.body().string();
        } else {
            LogUtil.debugLog(TAG, "postSync request url is not exist");
        }
        return response;
    }

    /**
     * 异步请求
     */
    public static void post(Params params, Observer<ResponseBody> mgResponse) {

        // When no observable comes back, mgResponse receives no callback at all; only a debug log
        // is written.
        Observable<ResponseBody> observable = RetrofitHelper.getInstance().post(params);
        if (observable != null) {
            observable.subscribeOn(Schedulers.io())//请求数据的事件发生在io线程
                    .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更显UI
                    .subscribe(mgResponse);//订阅
        } else {
            LogUtil.debugLog(TAG, "post request url is not exist");
        }
    }


    /**
     * 将参数签名后转成json，再进行base64编码
     */
    private static String getBodyParameter(Map<String, String> map) {
        // 对参数的处理
        String params = MuuRequest.convertMapToString(map);
        LogUtil.debugLog(TAG, "post: params_" + params);
        // 添加sn
        map.put("sn", signAppKey(params));
        JSONObject jsonObject = new JSONObject(map);
        LogUtil.debugLog(TAG, "post:add_key_params_" + jsonObject.toString());
        // base64编码
        return CryptionUtil.enBase64(jsonObject.toString());
    }

    /**
     * 签名
     */
    private static String signAppKey(String params) {
        // Upper-casing with a fixed locale keeps the hex digest independent of the device
        // language.
        return CryptionUtil.encodeMd5(params + SdkSession.getInstance().getAppKey()).toUpperCase(Locale.ENGLISH);
    }

    /**
     * 参数处理
     */
    private static String convertMapToString(Map<String, String> map) {
        if (map == null || map.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Object[] key = map.keySet().toArray();
        // 排序 : 按字母大小写顺序排序，按照先大写后小写的方式排序
        Arrays.sort(key);
        for (int i = 0; i < key.length; i++) {
            if (i != 0) {
                sb.append("&");
            }
            sb.append(key[i]).append("=").append(map.get(key[i]));
        }
        return sb.toString();
    }
}
