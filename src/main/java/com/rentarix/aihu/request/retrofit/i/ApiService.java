/*
 * Retrofit interface for the main API. It posts a list of multipart parts to /upload2 and returns
 * the raw response body.
 */
package com.rentarix.aihu.request.retrofit.i;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiService {
    @Multipart
    @POST("/upload2")
    Call<ResponseBody> uploadMemberIcon(@Part List<MultipartBody.Part> requestParams);
}
