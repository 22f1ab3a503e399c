package com.rallero.api;

import android.text.TextUtils;

import com.weldeno.http.HttpClient;
import com.weldeno.http.HttpConsts;
import com.weldeno.http.Params;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Observable;

/**
 * Builds the calls for MuuRequest: the params are signed ("sn" goes into the params' own map)
 * and sent as the form field "data" to the params' absolute url. One MuuApi per timeout.
 */
public class RetrofitHelper {
    private static RetrofitHelper instance;
    private final Map<Integer, MuuApi> apis = new HashMap<>();

    public static synchronized RetrofitHelper getInstance() {
        if (instance == null) {
            instance = new RetrofitHelper();
        }
        return instance;
    }

    /** null when the params have no url */
    public Observable<ResponseBody> post(Params params) {
        if (TextUtils.isEmpty(params.getUrl())) {
            return null;
        }
        return getApi(params.getTimeOut()).post(params.getUrl(), HttpClient.getWebData(params));
    }

    /** null when the params have no url */
    public Call<ResponseBody> postSync(Params params) {
        if (TextUtils.isEmpty(params.getUrl())) {
            return null;
        }
        return getApi(params.getTimeOut()).postSync(params.getUrl(), HttpClient.getWebData(params));
    }

    private synchronized MuuApi getApi(int timeOut) {
        MuuApi api = apis.get(timeOut);
        if (api == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(timeOut, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeOut, TimeUnit.MILLISECONDS)
                    .readTimeout(timeOut, TimeUnit.MILLISECONDS).build();
            api = new Retrofit.Builder().baseUrl(HttpConsts.HOST_PASSPORT)
                    .client(client)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build().create(MuuApi.class);
            apis.put(timeOut, api);
        }
        return api;
    }
}
