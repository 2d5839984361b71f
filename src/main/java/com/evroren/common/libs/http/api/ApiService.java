package com.evroren.common.libs.http.api;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.RxStream;

/**
 *  接口声明
 */
public interface ApiService {

    //=========================以下为get请求=============================
    @GET
    RxStream<ResponseBody> get(
            @HeaderMap Map<String, String> headers,
            @Url String url
    );

    @GET
    RxStream<ResponseBody> getWithQuery(
            @HeaderMap Map<String, String> headers,
            @Url String url,
            @QueryMap Map<String, Object> map
    );

    // ======================以下为post请求==========================
    @POST
    RxStream<ResponseBody> post(
            @HeaderMap Map<String, String> headers,
            @Url String url
    );

    @FormUrlEncoded
    @POST
    RxStream<ResponseBody> postForm(
            @HeaderMap Map<String, String> headers,
            @Url String url,
            @FieldMap Map<String, Object> map
    );

    /**
     * postWithBody and postRawBody build the same request. Which one to call depends only on the
     * caller.
     */
    @POST
    RxStream<ResponseBody> postWithBody(
            @HeaderMap Map<String, String> headers,
            @Url String url,
            @Body RequestBody body
    );

    @POST
    RxStream<ResponseBody> postRawBody(
            @HeaderMap Map<String, String> headers,
            @Url String url,
            @Body RequestBody body
    );


    //==========================以下为delete请求===========================
    @DELETE
    RxStream<ResponseBody> delete(
            @HeaderMap Map<String, String> headers,
            @Url String url
    );

    @DELETE
    RxStream<ResponseBody> deleteWithQuery(
            @HeaderMap Map<String, String> headers,
            @Url String url,
            @QueryMap Map<String, Object> map
    );

    // ========================= 以下为 PUT 请求 =========================
    // 用于处理需要 PUT 方法且带有 Query 参数的请求
    @PUT
    RxStream<ResponseBody> putWithQuery(
            @HeaderMap Map<String, String> headers,
            @Url String url,
            @QueryMap Map<String, Object> queryParams
    );

}
