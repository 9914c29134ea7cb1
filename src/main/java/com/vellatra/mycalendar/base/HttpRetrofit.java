/*
 * Lazily creates one shared Retrofit client that hands back response bodies as raw strings and
 * lets calls return RxJava 2 types.
 */
package com.vellatra.mycalendar.base;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class HttpRetrofit {
    private static Retrofit retrofit = null;

    public static Retrofit getStringRetrofit() {
        if (retrofit == null) {
            synchronized (HttpRetrofit.class) {
                // Rechecked under the lock so two threads that both saw null still build only one
                // client.
                if (retrofit == null) {
                        retrofit = new Retrofit.Builder()
                                .baseUrl("http://v.juhe.cn/calendar/")
                                .addConverterFactory(ScalarsConverterFactory.create())
                                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                                .build();
                }
            }
        }
        return retrofit;
    }
}
