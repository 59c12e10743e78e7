/*
 * Supplies the common frame that each screen extends. onCreate sets a navigation layout with a
 * toolbar, a right-side drawer and a content frame; subclasses inflate their own layout into
 * contentFrame after calling super.onCreate. The drawer's entries go home, switch to Arabic, open
 * social links or YouTubeWebActivity, and share the app with its logo. Back handling returns to
 * HomeActivity when a screen is alone in its task, and a delayed call starts any enter transition
 * a subclass postponed.
 */
package com.torvano.ack.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import com.torvano.ack.R;
import com.torvano.ack.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class BaseActivity extends AppCompatActivity {
    /**
     * Host for subclass layouts; assigned in onCreate, so it is null until super.onCreate has run.
     */
    protected FrameLayout contentFrame;
    protected DrawerLayout drawerLayout;
    protected ImageButton backButton;

    protected LinearLayout linearLayoutWithBg;
    protected TextView languageButton, homeButton, shareAppButton, notificationCount;
    protected TextView pageTitle;
    protected FrameLayout notificationFrame;

    @Override
    public void onBackPressed() {
        // A screen other than HomeActivity that is the root of its task goes to HomeActivity on
        // back instead of leaving; CLEAR_TOP drops anything above an existing HomeActivity. Every
        // other case uses the default back behaviour.
        if (!(this instanceof HomeActivity)) {
            if (isTaskRoot()) {
                Intent i = new Intent(this,
                        HomeActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            } else
                super.onBackPressed();
        } else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Subclass content goes into content_frame of this layout, so the views looked up below
        // all belong to the shared chrome.
        setContentView(R.layout.activity_base_navigation);

        contentFrame = (FrameLayout) findViewById(R.id.content_frame);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        pageTitle = (TextView) findViewById(R.id.pageTitle);
        backButton = (ImageButton) findViewById(R.id.back_btn);
        notificationFrame = (FrameLayout) findViewById(R.id.notificationFrame);
        notificationCount = (TextView) findViewById(R.id.notificationCount);
        linearLayoutWithBg = (LinearLayout) findViewById(R.id.LinearLayout_with_bg);

        languageButton = (TextView) findViewById(R.id.goto_specific_language);
        homeButton = (TextView) findViewById(R.id.goto_home);
        shareAppButton = (TextView) findViewById(R.id.shareApp);

        // Fonts are loaded from assets on every onCreate; createFromAsset throws if a named file
        // is absent.
        Typeface heavy = Typeface.createFromAsset(getAssets(), "fonts/helvetica_neue_arabic_bold.ttf");
        Typeface light = Typeface.createFromAsset(getAssets(), "fonts/arialmt.ttf");

        homeButton.setTypeface(light);
        shareAppButton.setTypeface(light);
        languageButton.setTypeface(heavy);

        homeButton.setTextColor(getResources().getColor(R.color.lang_active));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Clears the default toolbar title; pageTitle inside the layout carries each screen's
        // title instead.
        getSupportActionBar().setTitle(null);


        findViewById(R.id.side_menu_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer opens from the right, the same edge onPause closes.
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });


        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                        // CLEAR_TOP returns to an existing HomeActivity by finishing the screens
                        // above it in the task.
                        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                  }
        });

        languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setLanguage finishes and restarts the activity, but the preference write below
                // still runs in this click, storing the language applied.
                setLanguage("ar");

                        SharedPreferences languageDefault = getSharedPreferences("com.torvano.ack", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = languageDefault.edit();
                        editor.putString("LanguageDefault", "ar");
                        editor.commit();
                     }
        });

        findViewById(R.id.insta_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openInstagram(BaseActivity.this);
            }

        });

        findViewById(R.id.facebook_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openFacebook(BaseActivity.this);
            }
        });

        findViewById(R.id.twitt_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openTwitter(BaseActivity.this);
            }
        });

        findViewById(R.id.snap_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openSnapchat(BaseActivity.this,"campuslive");
            }
        });

        findViewById(R.id.youtube_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BaseActivity.this, YouTubeWebActivity.class);
                startActivity(intent);
            }
        });

        shareAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              shareApp();
            }
        });

        // Starts a postponed enter transition after 900 ms, such as the announcement screen's wait
        // for its image, even if the image load never calls back. The try block means any failure
        // here is only logged.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startPostponedEnterTransition();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 900);





    }

    @Override
    protected void onPause() {
        super.onPause();
        // The drawer is closed 500 ms after pausing, so a screen returned to shows it shut.
        drawerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        }, 500);
    }

    /**
     * Sets the locale on the app Resources configuration and restarts the activity with its own
     * intent so views reload in that language. Only the configuration changes here; storing the
     * choice is up to the caller, as the language button does with the LanguageDefault preference.
     */
    public void setLanguage(String lang) {
        Locale locale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
        Intent refresh = getIntent();
        finish();
        startActivity(refresh);
    }

    /**
     * Empty; a view whose click is routed here does nothing.
     */
    public void goto_nothing(View view) {
    }

    /**
     * Shares fixed download text plus the app logo as a JPEG. The logo bitmap is written to the
     * cached file the announcement share also uses, then exposed through FileProvider, or a file
     * Uri if that throws. Any other failure, such as the logo drawable not being a BitmapDrawable,
     * sets text/plain, and the chooser opens from finally in every case.
     */
    private void shareApp() {
        Intent shareActivity = new Intent();
        shareActivity.setAction(Intent.ACTION_SEND);
        shareActivity.putExtra(Intent.EXTRA_SUBJECT, "Download Campus Mobile App");
        shareActivity.putExtra(Intent.EXTRA_TEXT, "Download Campus Mobile App\n\nhttp://www.campus.example/en/mobile-apps");
        try {
            // Write the logo to the cache so it can be shared through the FileProvider
            Bitmap bm = ((BitmapDrawable) getResources().getDrawable(R.drawable.logo)).getBitmap();
            File cachePath = new File(BaseActivity.this.getCacheDir(), "images");
            if (!cachePath.exists()) {
                cachePath.mkdir();
            }
            File f = new File(cachePath, "ack" + ".jpg");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(f);
                bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null)
                        fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Uri contentUri = null;
            try {
                contentUri = FileProvider.getUriForFile(BaseActivity.this, "com.torvano.ack.fileprovider", f);

                if (contentUri == null) {

                    contentUri = Uri.fromFile(f);
                }
            } catch (Exception e) {
                e.printStackTrace();
                contentUri = Uri.fromFile(f);
            }

            if (contentUri != null) {
                shareActivity.putExtra(Intent.EXTRA_STREAM, contentUri);
                shareActivity.setType("image/jpeg");
            } else {
                shareActivity.setType("text/html");
            }
        } catch (Exception e) {
            e.printStackTrace();
            shareActivity.setType("text/plain");
        } finally {
            startActivity(Intent.createChooser(shareActivity, "Share App ..."));
        }
    }
}
