/*
 * Builds one shared Retrofit instance whose OkHttp client rewrites outgoing requests through an
 * interceptor, with Gson for bodies and RxJava call adapters for Observable results. The three
 * static fields are read on every request, not at build time, so values set after getInstance
 * still apply to later calls; a null field is sent as an empty value.
 */
package com.bbf.common.api;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit单例. 每个表单POST都会加上token、requesttype、apptype三个字段.
 * 服务器地址取系统属性coach.api.base_url(创建单例时读取), 默认http://localhost:8080/.
 */
public class ApiClient {
    /**
     * Public and mutable; whatever it holds at send time is added to form posts under the name
     * token.
     */
    public static String accessToken;
    public static String requestType;
    public static String appType;

    private static ApiClient instance;
    private final Retrofit retrofit;

    private ApiClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        return chain.proceed(addCommonFields(chain.request()));
                    }
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("coach.api.base_url", "http://localhost:8080/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * 表单POST: 保留原有字段, 再加上公共字段; 其他请求(如multipart)原样返回.
     */
    private static Request addCommonFields(Request request) {
        if (!"POST".equals(request.method()) || !(request.body() instanceof FormBody)) {
            return request;
        }
        FormBody body = (FormBody) request.body();
        // A new body is built because a FormBody cannot be changed in place.
        FormBody.Builder builder = new FormBody.Builder();
        for (int i = 0; i < body.size(); i++) {
            // Existing pairs are copied with addEncoded so their already-encoded text is not
            // encoded twice; e.g. a=1 becomes a=1&token=T&requesttype=R&apptype=A.
            builder.addEncoded(body.encodedName(i), body.encodedValue(i));
        }
        builder.add("token", accessToken == null ? "" : accessToken)
                .add("requesttype", requestType == null ? "" : requestType)
                .add("apptype", appType == null ? "" : appType);
        return request.newBuilder().post(builder.build()).build();
    }
}
