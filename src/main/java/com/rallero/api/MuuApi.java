package com.rallero.api;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The server's HTTP interface: signed requests post one form field "data" (Base64 of the JSON
 * params); the log upload is a multipart post.
 */
public interface MuuApi {

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> post(@Url String url, @Field("data") String data);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postSync(@Url String url, @Field("data") String data);

    @Multipart
    @POST("log/upload")
    Call<ResponseBody> uploadLogFile(@PartMap Map<String, RequestBody> parts);
}
