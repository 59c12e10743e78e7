package com.torvano.ack.application;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.torvano.ack.R;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's Application: builds the one Retrofit client of the campus API, whose base URL is the
 * api_base_url string.
 */
public class ACKApplication extends Application {

    private static AckApi ackApi;

    @Override
    public void onCreate() {
        super.onCreate();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        ackApi = new Retrofit.Builder()
                .baseUrl(getString(R.string.api_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks touch views, so they run on the main thread.
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build()
                .create(AckApi.class);
    }

    public static AckApi getAckApi() {
        return ackApi;
    }
}
