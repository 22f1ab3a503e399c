/*
 * Uploads a log file and a crash file in one multipart request, building a fresh OkHttp client and
 * Retrofit instance on each call. The parts are the user id with adid, the date, and whichever of
 * the two files exist. The call runs asynchronously and its result is only logged, never returned
 * to the caller.
 */
package com.weldeno.http;

import com.weldeno.local.SdkSession;
import com.weldeno.utils.LogUtil;
import com.rallero.api.MuuApi;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class FileRequest {
    /**
     * The base URL comes from a system property, with a built-in default when the property is
     * unset.
     */
    private static String url = System.getProperty("rallero.host.log", "https://log-upload.example");

    public static void upLoadFile(File file, File crashFile, String date){
        // Each upload builds its own client with 15-second connect, write and read timeouts.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .writeTimeout(15000, TimeUnit.MILLISECONDS)
                .readTimeout(15000, TimeUnit.MILLISECONDS).build();

        Retrofit retrofit = new Retrofit.Builder().baseUrl(url)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        MuuApi muuApi = retrofit.create(MuuApi.class);

        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        // Combines the user id and adid as id(adid); user 42 with adid abc gives 42(abc).
        RequestBody userId = RequestBody.create(MediaType.parse("text/plain"), SdkSession.getInstance().getCurrentUserId() + "("+SdkSession.getInstance().getAdid()+")");
        RequestBody dateBody = RequestBody.create(MediaType.parse("text/plain"), date);

        //RequestBody是okhttp3库的类,同样的和MediaType也是
        requestBodyMap.put("userid", userId);
        requestBodyMap.put("date", dateBody);
        // A missing file is skipped; if neither file exists, only the userid and date parts are
        // sent.
        if(file.exists()){
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            requestBodyMap.put("file\"; filename=\"" + file.getName(), requestBody);
        }
        if(crashFile.exists()){
            RequestBody crashRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), crashFile);
            requestBodyMap.put("melt_file\"; filename=\"" + crashFile.getName(), crashRequestBody);
        }

        // Enqueued asynchronously, so upLoadFile returns at once and the outcome is only logged.
        muuApi.uploadLogFile(requestBodyMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // body is null for unsuccessful responses
                    ResponseBody body = response.body();
                    // string() reads the whole body; when the body is null, the status code is
                    // logged instead.
                    LogUtil.debugLog("upLoadFile_onsuccess:" + (body != null ? body.string() : "code " + response.code()));
                } catch (IOException e) {
                    LogUtil.debugLog("upLoadFile_Exection:" + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.debugLog("upLoadFile_Failed:" + t.getMessage());
            }

        });
    }

}
