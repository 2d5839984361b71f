/*
 * Declares generic Retrofit endpoints where every call supplies its own URL through @Url and its
 * own headers through @HeaderMap, so one interface serves any path. Each method returns a Flowable
 * of the raw ResponseBody, which an HttpCallback, being a subscriber of ResponseBody, can consume.
 */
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

import io.reactivex.rxjava3.core.Flowable;

/**
 *  接口声明
 */
public interface ApiService {

    //=========================以下为get请求=============================
    @GET
    Flowable<ResponseBody> get(
            @HeaderMap Map<String, String> headers,
            @Url String url
    );

    /**
     * Map entries become query parameters through their string form; Retrofit rejects null keys or
     * values in these maps.
     */
    @GET
    Flowable<ResponseBody> getWithQuery(
            @HeaderMap Map<String, String> headers,
            @Url String url,
            @QueryMap Map<String, Object> map
    );

    // ======================以下为post请求==========================
    @POST
    Flowable<ResponseBody> post(
            @HeaderMap Map<String, String> headers,
            @Url String url
    );

    @FormUrlEncoded
    @POST
    Flowable<ResponseBody> postForm(
            @HeaderMap Map<String, String> headers,
            @Url String url,
            @FieldMap Map<String, Object> map
    );

    /**
     * The request's content type comes from the given RequestBody, not from this declaration.
     */
    @POST
    Flowable<ResponseBody> postWithBody(
            @HeaderMap Map<String, String> headers,
            @Url String url,
            @Body RequestBody body
    );

    /**
     * Same signature and annotations as postWithBody, so both send the given body unchanged.
     */
    @POST
    Flowable<ResponseBody> postRawBody(
            @HeaderMap Map<String, String> headers,
            @Url String url,
            @Body RequestBody body
    );


    //==========================以下为delete请求===========================
    @DELETE
    Flowable<ResponseBody> delete(
            @HeaderMap Map<String, String> headers,
            @Url String url
    );

    /**
     * The query map is appended to the URL of a DELETE request, which carries no body here.
     */
    @DELETE
    Flowable<ResponseBody> deleteWithQuery(
            @HeaderMap Map<String, String> headers,
            @Url String url,
            @QueryMap Map<String, Object> map
    );

    // ========================= 以下为 PUT 请求 =========================
    // 用于处理需要 PUT 方法且带有 Query 参数的请求
    @PUT
    Flowable<ResponseBody> putWithQuery(
            @HeaderMap Map<String, String> headers,
            @Url String url,
            @QueryMap Map<String, Object> queryParams
    );

}
