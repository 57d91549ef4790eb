/*
 * Builds Retrofit calls for two services, both using a 10-second connect timeout and Gson
 * conversion. The main API client is built once on first use and then reused for uploads to HOST.
 * The NLP client is rebuilt on every nlp call, so each call reads the NLP address from server
 * config again.
 */
package com.rentarix.aihu.request.retrofit;

import com.rentarix.aihu.util.ServerPropertiesCfgUtil;

import com.rentarix.aihu.request.retrofit.i.ApiService;
import com.rentarix.aihu.request.retrofit.i.NlpService;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiUtil {
	private final static int DEFAULT_TIMEOUT = 10;
	private static Retrofit retrofit;
	private static final String HOST = "http://192.168.3.246";
	private static Retrofit getApiRetrofit(){
		if(retrofit == null){
			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			// Only the connect timeout is set; read and write timeouts stay at OkHttp's own
			// values.
			builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
			retrofit = new Retrofit.Builder()
					.client(builder.build())
					.baseUrl(HOST)
					.addConverterFactory(GsonConverterFactory.create())
					.build();
		}
		return retrofit;
	}

	private static Retrofit getNlpApiRetrofit(){
		// No instance is cached here, so each call builds a new OkHttpClient and Retrofit.
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
		return new Retrofit.Builder()
				.client(builder.build())
				.baseUrl(ServerPropertiesCfgUtil.getNlpAddr())
				.addConverterFactory(GsonConverterFactory.create())
				.build();
	}

	private static ApiService getApiService(){
		return getApiRetrofit().create(ApiService.class);
	}

	public static Call<ResponseBody> uploadMemberIcon(List<MultipartBody.Part> requestParams){
		return getApiService().uploadMemberIcon(requestParams);
	}

	public static Call<ResponseBody> nlp(String requestParams){
		// The string is sent as the body unchanged and is not checked to be JSON.
		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestParams);
		return getNlpApiRetrofit().create(NlpService.class).nlp(requestBody);
	}

	public static String getHOST() {
		return HOST;
	}
}
