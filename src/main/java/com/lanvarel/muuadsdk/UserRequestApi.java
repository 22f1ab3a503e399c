package com.lanvarel.muuadsdk;

import com.weldeno.http.HttpClient;
import com.weldeno.http.IRequestListener;
import com.weldeno.moduel.login.LoginRequestApi;

import java.util.Map;

public class UserRequestApi {
    private static final String TAG = LoginRequestApi.class.getSimpleName();

    /**
     * 上报激励视频信息接口
     */
    public static void upVideoInfo(String adid, final IRequestListener<Map<String, String>> listener) {
        // This uses the Params class from com.weldeno.http, not the one in this package. The request
        // carries the token and user id and is posted to the passport host.
        com.weldeno.http.Params p = new com.weldeno.http.Params();
        p.setKV("adi", adid);
        p.setPassportUrl("sdk/upvideoinfo");
        p.setTokenID();
        HttpClient.postGetMap(p, listener);
    }
}
