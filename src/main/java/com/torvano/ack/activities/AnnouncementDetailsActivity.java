/*
 * Shows one announcement inside the shared navigation layout. onCreate picks the announcement id
 * from a notification extra or from the selected list item, and loadAnnouncement fetches the
 * details through the Retrofit API asynchronously. The response fills the title, HTML description
 * and image, and only then wires the image tap and the zoom buttons, so those do nothing until it
 * arrives. The share button is wired at once but depends on announcementData, the state the
 * response sets, and shareAnnouncement builds the send intent from that data plus the text on
 * screen. Text size is tracked in sp across both zoom handlers through currentTextSize and its two
 * bounds.
 */
package com.torvano.ack.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.crashlytics.android.Crashlytics;
import com.torvano.ack.R;
import com.torvano.ack.application.ACKApplication;
import com.torvano.ack.utils.ActivityHelper;
import com.torvano.ack.utils.AppUtils;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnnouncementDetailsActivity extends BaseActivity {
    TextView descriptionText;
    ImageView newsImage;
    ImageView zoomInButton, zoomOutButton, shareButton;
    String description;
    /**
     * Parsed response body; stays null until a response is handled, and is read by the image tap,
     * the share button and shareAnnouncement.
     */
    JsonObject announcementData;
    // Picasso holds its targets weakly, so the share target is kept here until it is called.
    Target shareTarget;
    float currentTextSize;
    float maxTextSize;
    float minTextSize;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates into contentFrame, which BaseActivity.onCreate sets up, so super.onCreate has
        // to run before this line.
        getLayoutInflater().inflate(R.layout.activity_promotion_details, contentFrame);

        ActivityHelper.setup(this);

        pageTitle.setText(R.string.announcements);

        descriptionText = (TextView) findViewById(R.id.news_deatails_text);
        newsImage = (ImageView) findViewById(R.id.news_deatails_img);
        zoomOutButton = (ImageView) findViewById(R.id.zoomout);
        zoomInButton = (ImageView) findViewById(R.id.zoomin);
        shareButton = (ImageView) findViewById(R.id.shareThis);
        // Sizes are kept in the sp unit used by setTextSize below. The bounds allow +7 and -2
        // around the start, e.g. a start of 14 gives a range of 12 to 21.
        currentTextSize = AppUtils.pxToSp(descriptionText.getTextSize(), this);
        maxTextSize = currentTextSize + 7f;
        minTextSize = currentTextSize - 2f;
        // A notification launch carries only the id string under itemID; a list launch carries the
        // selected item as a serialized map under SELECTED_PROMO instead.
        if (getIntent().getBooleanExtra("isFromNotification", false)) {
            loadAnnouncement(getIntent().getStringExtra("itemID"));
        } else {
            // With a shared-element transition name, the entry animation is held until the image
            // from the passed Image path either loads or fails, so the transition runs against the
            // picture or the placeholder; BaseActivity also starts it after 900 ms if neither
            // callback comes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getIntent().hasExtra("TRANSITION_NAME")) {
                postponeEnterTransition();
                newsImage.setTransitionName(getIntent().getStringExtra("TRANSITION_NAME"));
                RequestCreator requestCreator = Picasso.get().load("https://mob.campus.example/APIV2" + getIntent().getStringExtra("Image"));
                requestCreator.placeholder(R.drawable.shape_test_image);
                requestCreator.error(R.drawable.shape_test_image);
                requestCreator.into(newsImage, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            startPostponedEnterTransition();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            startPostponedEnterTransition();
                        }
                    }
                });
                // Both branches read the id from the SELECTED_PROMO map; they differ only in the
                // transition and early image setup.
                loadAnnouncement(((HashMap<String, String>) getIntent().getSerializableExtra("SELECTED_PROMO")).get("Id"));
            } else loadAnnouncement(((HashMap<String, String>) getIntent().getSerializableExtra("SELECTED_PROMO")).get("Id"));
        }
    }

    private void loadAnnouncement(String id) {
        ACKApplication.getAckApi().getAnnouncementDetails(id).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    Log.d(AppUtils.TAG, response.body().toString());

                    announcementData = response.body().getAsJsonObject();

                    try {
                        try {
                            // A missing or non-string Description falls back to an empty string,
                            // while title, image and zoom setup still go ahead.
                            description = announcementData.get("Description").getAsString();

                        } catch (Exception e) {
                            description = "";
                            e.printStackTrace();
                        }

                        ((TextView) findViewById(R.id.news_deatails_title)).setText(AppUtils.getLocalizedName(announcementData, "Name", "NameAr"));

                        newsImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(AnnouncementDetailsActivity.this, PhotoViewActivity.class);
                                // PhotoViewActivity receives a start position and a list of image
                                // maps; for a notification the list holds only this image, and the
                                // position extra defaults to 0, its only index.
                                intent.putExtra("position_FULL_IMG", getIntent().getIntExtra("SELECTED_PROMO_POSITION", 0));

                                if (getIntent().getBooleanExtra("isFromNotification", false)) {
                                    HashMap<String, String> singleImage = new HashMap<>();
                                    singleImage.put("Image", announcementData.get("Image").getAsString());
                                    ArrayList<HashMap<String, String>> allImages = new ArrayList<>();
                                    allImages.add(singleImage);
                                    intent.putExtra("DATA_SET_FULL_IMG", allImages);
                                } else
                                    intent.putExtra("DATA_SET_FULL_IMG", getIntent().getSerializableExtra("ALL_PROMO"));


                                startActivity(intent);
                            }
                        });

                        // Loads the image from the fetched path; on the transition path this loads
                        // into the same view the intent's image already went to.
                        RequestCreator requestCreator = Picasso.get().load("https://mob.campus.example/APIV2" + announcementData.get("Image").getAsString());
                        requestCreator.placeholder(R.drawable.shape_test_image);
                        requestCreator.error(R.drawable.shape_test_image);
                        requestCreator.into(newsImage);

                        zoomInButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each tap adds one sp; for example from 14, seven taps reach the
                                // maximum of 21 and later taps do nothing.
                                if (currentTextSize < maxTextSize) {
                                    zoomInButton.setClickable(false);
                                    zoomOutButton.setClickable(false);
                                    currentTextSize = currentTextSize + 1;
                                    descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentTextSize);
                                    zoomInButton.setClickable(true);
                                    zoomOutButton.setClickable(true);
                                }

                            }
                        });

                        zoomOutButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each tap removes one sp; from 14, two taps reach the minimum of
                                // 12.
                                if (currentTextSize > minTextSize) {
                                    zoomInButton.setClickable(false);
                                    zoomOutButton.setClickable(false);
                                    currentTextSize = currentTextSize - 1;
                                    descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentTextSize);
                                    zoomInButton.setClickable(true);
                                    zoomOutButton.setClickable(true);
                                }

                            }
                        });
                    } catch (Exception e) {
                        // A failure anywhere in the setup block above blanks the description, even
                        // if Description was already read.
                        description = "";
                        e.printStackTrace();
                    }

                    // The description is HTML; LinkMovementMethod makes its links respond to taps.
                    descriptionText.setText(Html.fromHtml(description));
                    descriptionText.setMovementMethod(LinkMovementMethod.getInstance());

                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }

            // A network failure leaves the screen without details and announcementData null, so
            // the share button stays inert.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });

        // Relies on announcementData being set by onResponse. Before the response arrives, or
        // after it failed, announcementData is null and a tap shares nothing.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (announcementData == null)
                    return;

                // Assigning the new target to the field inside the call keeps it strongly
                // referenced until Picasso calls back; each tap replaces the previous one.
                Picasso.get().load("https://mob.campus.example/APIV2" + announcementData.get("Image").getAsString()).into(shareTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Write the image to the cache so it can be shared through the FileProvider
                        File cachePath = new File(AnnouncementDetailsActivity.this.getCacheDir(), "images");
                        if (!cachePath.exists()) {
                            cachePath.mkdir();
                        }
                        // The fixed file name means every share overwrites one cached file, the
                        // same one BaseActivity.shareApp writes.
                        File f = new File(cachePath, "ack" + ".jpg");
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(f);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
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
                        // FileProvider with the app's authority is tried first; if it throws, for
                        // instance when the cache path is not configured for that authority, a
                        // plain file Uri is used instead.
                        Uri contentUri = null;
                        try {
                            contentUri = FileProvider.getUriForFile(AnnouncementDetailsActivity.this, "com.torvano.ack.fileprovider", f);
                            if (contentUri == null)
                                contentUri = Uri.fromFile(f);
                        } catch (Exception e) {
                            e.printStackTrace();
                            contentUri = Uri.fromFile(f);
                        }
                        shareAnnouncement(contentUri);
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        // A failed image load still opens the share chooser, with text only.
                        shareAnnouncement(null);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
            }
        });
    }

    /**
     * Builds an ACTION_SEND chooser with the localized title as subject, and the title, the
     * displayed description and a fixed footer as body. With a picture the Uri goes in
     * EXTRA_STREAM and the type is image/jpeg; with null the type is text/html. The chooser opens
     * from finally, so it still appears if setting the type throws, then as text/plain.
     */
    private void shareAnnouncement(Uri picture) {
        Intent shareActivity = new Intent();
        shareActivity.setAction(Intent.ACTION_SEND);
        shareActivity.putExtra(Intent.EXTRA_SUBJECT, AppUtils.getLocalizedName(announcementData, "Name", "NameAr"));
        // Reads the TextView's rendered text, so HTML tags are already stripped and the shared
        // text matches what was shown at the current zoom.
        shareActivity.putExtra(Intent.EXTRA_TEXT, "\n" + AppUtils.getLocalizedName(announcementData, "Name", "NameAr") + "\n\n" + descriptionText.getText().toString() + "\n\nShared from Campus Mobile App\nhttp://www.campus.example/en/mobile-apps");
        try {
            if (picture != null) {
                shareActivity.putExtra(Intent.EXTRA_STREAM, picture);
                shareActivity.setType("image/jpeg");
            } else {
                shareActivity.setType("text/html");
            }
        } catch (Exception e) {
            e.printStackTrace();
            shareActivity.setType("text/plain");
        } finally {
            startActivity(Intent.createChooser(shareActivity, "Share Announcement ..."));
        }

    }
}
