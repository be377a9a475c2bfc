/*
 * Declares the Retrofit GET for the feed at Constant.FEED_URL, returning its body unparsed.
 */
package com.dalnevik.thewordnetwork.api;

import com.dalnevik.thewordnetwork.Constant;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiInterface {

    @GET(Constant.FEED_URL)
    Call<ResponseBody> getLiveFeed();
}
