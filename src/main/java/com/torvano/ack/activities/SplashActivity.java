/*
 * Shows the splash layout, starts GetCountService, then after 3000 ms opens HomeActivity and
 * finishes itself so Back doesn't return here.
 */
package com.torvano.ack.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.torvano.ack.R;
import com.torvano.ack.service.GetCountService;
import com.torvano.ack.utils.ActivityHelper;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_splash);

        GetCountService.start(this);
        ActivityHelper.setup(this);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                finish();
            }
        }, 3000);
    }
}
