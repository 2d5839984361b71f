/*
 * Lazily builds one shared Retrofit service whose calls return RxJava 3 Flowables of raw response
 * bodies. Its OkHttp client retries failed connections and allows 15 seconds each for connecting,
 * reading and writing.
 */
package com.evroren.common.libs.http.api;

import java.util.concurrent.TimeUnit;

import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * 网络接口配置
 */
public class ApiClient {

  private static ApiService service;

  /**
   * Every call takes the class lock, so the first caller builds the service and later callers get
   * the same instance.
   */
  public static ApiService getApiService() {
    synchronized (ApiClient.class) {
      if (service == null) {
        synchronized(ApiClient.class) {
          if (service == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.retryOnConnectionFailure(true);
            builder.connectTimeout(15L, TimeUnit.SECONDS)
                    .readTimeout(15L, TimeUnit.SECONDS)
                    .writeTimeout(15L, TimeUnit.SECONDS);
            OkHttpClient client = builder.build();
            // Each ApiService method takes its address via @Url, so an absolute URL passed there
            // replaces this base.
            service = new Retrofit.Builder().baseUrl("https://11").addCallAdapterFactory(RxJava3CallAdapterFactory.create()).client(client).build().create(ApiService.class);
          }
        }
      }
      return service;
    }
  }

}
