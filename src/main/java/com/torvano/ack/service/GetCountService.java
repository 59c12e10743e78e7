package com.torvano.ack.service;

import android.content.Context;
import android.util.Log;

import app.model.IdCounts;

import com.torvano.ack.application.ACKApplication;
import com.torvano.ack.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server how many news, announcements (promotions) and notifications are newer than the
 * ids the app last saw, and how many events there are, and posts the IdCounts on EventBus.
 */
public class GetCountService {

    public static void start(Context context) {
        ACKApplication.getAckApi().getCounts(AppUtils.getLastNewsId(context), AppUtils.getLastSeenId(context),
                AppUtils.getNotificationId(context)).enqueue(new Callback<IdCounts>() {
            @Override
            public void onResponse(Call<IdCounts> call, Response<IdCounts> response) {
                if (response.isSuccessful() && response.body() != null)
                    EventBus.getDefault().post(response.body().setTimestamp(System.currentTimeMillis()));
            }

            @Override
            public void onFailure(Call<IdCounts> call, Throwable t) {
                Log.e(AppUtils.TAG, "counts failed", t);
            }
        });
    }
}
