/*
 * Two POST calls: the first argument fills the path, and map entries become query parameters; one
 * result is a Flowable, the other a Call.
 */
package com.vellatra.mycalendar.base;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface HttpService {
    @POST("{Get}?")
    Flowable<String> getDatas(@Path("Get") String url,@QueryMap Map<String, String> params);

    @POST("{Get}?")
    Call<String> getString(@Path("Get") String url, @QueryMap Map<String, String> params);
}
