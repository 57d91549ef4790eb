package com.rentarix.aihu.request.retrofit.i;

import android.support.v4.media.MediaBrowserServiceCompat;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiService {
    /**
     * Multipart POST; each Part carries its own name and headers.
     */
    @Multipart
    @POST("/upload2")
    Call<MediaBrowserServiceCompat.Result<String>> uploadMemberIcon(@Part List<MultipartBody.Part> requestParams);
}
