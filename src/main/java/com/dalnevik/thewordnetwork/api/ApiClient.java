package com.dalnevik.thewordnetwork.api;

import android.os.Handler;
import android.os.Looper;

import com.dalnevik.thewordnetwork.Constant;

import okhttp3.HttpUrl;
import retrofit2.Retrofit;

public class ApiClient {

    /**
     * Callbacks are posted to the main looper, so they may touch views as on a device.
     */
    public static Retrofit getClient() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(HttpUrl.get(Constant.FEED_URL).resolve("/"))
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
