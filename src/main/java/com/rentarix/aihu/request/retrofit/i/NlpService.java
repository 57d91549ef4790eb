/*
 * Retrofit interface for the NLP service. It posts a request body with JSON content and accept
 * headers and returns the raw response body.
 */
package com.rentarix.aihu.request.retrofit.i;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface NlpService {
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("?192.168.5.217:28080/api/struct/make")
    Call<ResponseBody> nlp(@Body RequestBody requestParams);
}
