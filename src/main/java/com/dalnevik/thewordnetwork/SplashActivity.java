/*
 * The feed reply is JSON whose title and primary_url, when present and non-empty, replace
 * Constant.TITLE and Constant.DEFAULT_VIDEO_URL for PlayerActivity to read. Every outcome, whether
 * success, HTTP error, bad JSON or network failure, ends in nextScreen().
 */
package com.dalnevik.thewordnetwork;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.dalnevik.thewordnetwork.api.ApiClient;
import com.dalnevik.thewordnetwork.api.ApiInterface;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows a loader for one second, then reads the live feed before it opens PlayerActivity, and
 * finishes so back does not return here.
 */
public class SplashActivity extends Activity {
   private static String TAG = SplashActivity.class.getSimpleName();
    ProgressBar progressBar;
    /**
     * Kept as a field so onDestroy can cancel the delayed feed read.
     */
    Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        progressBar = findViewById(R.id.pb_loader);
        progressBar.setVisibility(View.VISIBLE);



        // The Handler is bound to the main thread's looper, so getLiveFeed() starts on the UI thread.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getLiveFeed();
            }
        }, 1000);
    }

    // Leaving before the delay ends cancels the pending feed read, so no player opens afterwards.
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    private void getLiveFeed() {
        Log.d(TAG, "feed url "+Constant.FEED_URL);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.getLiveFeed();
        // enqueue runs the request off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread, so nextScreen() may touch views.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx reply skips parsing and keeps the defaults.
                if(response.isSuccessful()){
                    try {
                        // string() reads the whole body at once; a read error is logged and the
                        // defaults stay.
                        String resp = response.body().string();

                        try {
                            Log.d(TAG, "onResponse: resp "+resp);
                            // Both keys are read before either constant changes, so if either key
                            // is missing getString throws and neither value is replaced.
                            JSONObject mJsonObject=new JSONObject(resp);
                            String title = mJsonObject.getString("title");
                            String url = mJsonObject.getString("primary_url");

                            // An empty value keeps the current default instead of blanking it.
                            if(! title.equals("")){
                                Constant.TITLE = title;
                            }
                            if(! url.equals("")){
                                Constant.DEFAULT_VIDEO_URL = url;
                            }

                            Log.d(TAG, "onResponse: Constant.TITLE "+Constant.TITLE+" Constant.DEFAULT_VIDEO_URL "+ Constant.DEFAULT_VIDEO_URL);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                nextScreen();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "onFailure: "+t.getLocalizedMessage());
               nextScreen();
            }
        });
    }

    /**
     * Hides the loader and opens the player; both the success and the failure callback end here.
     */
    private void nextScreen()
    {
        progressBar.setVisibility(View.GONE);
        Intent intent = new Intent(SplashActivity.this, PlayerActivity.class);
        startActivity(intent);
        finish();
    }

}
