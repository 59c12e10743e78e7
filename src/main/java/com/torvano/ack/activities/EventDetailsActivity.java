/*
 * Shows one event fetched by the id in the "itemID" extra. onCreate finds the views and fixes the
 * text-size bounds, then loadEvent requests the event. Its response callback fills the title,
 * date, time, description and image, and attaches the zoom, share and image-tap listeners. The
 * parsed response is kept in eventData and the description string in description, and later
 * listeners and shareEvent read both. No listener exists until a response arrives. Sharing
 * downloads the event image with Picasso, writes it to the cache and passes a URI to shareEvent,
 * which opens a chooser with text and, when present, the image.
 */
package com.torvano.ack.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.torvano.ack.R;
import com.torvano.ack.application.ACKApplication;
import com.torvano.ack.utils.ActivityHelper;
import com.torvano.ack.utils.AppUtils;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventDetailsActivity extends BaseActivity {

    ImageView zoomInButton, zoomOutButton, shareButton;
    TextView descriptionView;
    /**
     * textSize is the current description size in sp. The zoom handlers keep it between
     * minTextSize and maxTextSize, which are fixed once in onCreate.
     */
    float maxTextSize, minTextSize, textSize;
    /**
     * Starts as a single space, so Html.fromHtml still gets text when the response has no readable
     * "Description".
     */
    String description = " ";
    /**
     * Set from the response body in loadEvent and null until then. The share, image-tap and
     * share-text code all read it.
     */
    JsonObject eventData;
    // Picasso holds its targets weakly, so the share target is kept here until it is called.
    Target shareTarget;

    /**
     * Returns only the clock part of a server date. For example, "Mar 05 2021 07:30PM" gives
     * "07:30 PM" in an English locale. The compact "MMM dd yyyy hh:mmaa" form is tried first, then
     * the slash form. If neither parses, the result is an empty string. Both parsers read English
     * month names and AM/PM markers, whatever the default locale.
     */
    private String formatTime(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy hh:mmaa", Locale.ENGLISH);
        Date dateParsed = null;
        try {
            dateParsed = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // The fallback pattern expects slashes and a space before the AM/PM marker, for
            // example "03/05/2021 07:30 PM".
            try {
                sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm aa", Locale.ENGLISH);
                dateParsed = sdf.parse(date);
            } catch (ParseException e1) {
                e1.printStackTrace();
                return "";
            }

        }
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
        return formatter.format(dateParsed);
    }

    /**
     * Uses the same two-step parse as formatTime but returns day, full month name and year. For
     * example, "Mar 05 2021 07:30PM" gives "5 March 2021" in an English locale. A string neither
     * pattern parses gives an empty string.
     */
    private String formatDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy hh:mmaa", Locale.ENGLISH);
        Date dateParsed = null;
        try {
            dateParsed = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            try {
                sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm aa", Locale.ENGLISH);
                dateParsed = sdf.parse(date);
            } catch (ParseException e1) {
                e1.printStackTrace();
                return "";
            }

        }
        // No locale is passed here, so the month name follows the device's default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("d MMMM yyyy");

        return formatter.format(dateParsed);
    }

    /**
     * Sends the request asynchronously. Retrofit on Android delivers these callbacks on the main
     * thread, so the views are touched directly inside them.
     */
    private void loadEvent(String id) {
        ACKApplication.getAckApi().getEventDetails(id).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // Any exception from here on is caught at the end and only logged, and the screen
                // stays partly filled. This includes the null body of an error response, which
                // fails on the next line.
                try {
                    Log.d(AppUtils.TAG, response.body().toString());

                    eventData = response.body().getAsJsonObject();

                    // A missing or non-string "Description" throws inside this inner block, so the
                    // previous value stays, initially a single space.
                    try {
                        description = eventData.get("Description").getAsString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The description is HTML. LinkMovementMethod makes the links rendered from it
                    // respond to taps.
                    descriptionView.setText(Html.fromHtml(description));
                    descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
                    Log.d("description", "onResponse: " + description);

                    zoomInButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Sizes range from minTextSize to maxTextSize, applied as sp.
                            if (textSize < maxTextSize) {

                                zoomInButton.setClickable(false);
                                zoomOutButton.setClickable(false);
                                // Each tap changes the size by one sp. With a base of 14, repeated
                                // taps go 15, 16 and so on up to 21, or down to 12.
                                textSize = textSize + 1f;
                                descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                                zoomInButton.setClickable(true);
                                zoomOutButton.setClickable(true);
                            }

                        }
                    });

                    zoomOutButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Mirrors zoom-in: one sp down per tap, and nothing happens at the
                            // lower bound.
                            if (textSize > minTextSize) {

                                zoomInButton.setClickable(false);
                                zoomOutButton.setClickable(false);
                                textSize = textSize - 1f;
                                descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                                zoomInButton.setClickable(true);
                                zoomOutButton.setClickable(true);
                            }
                        }
                    });

                    shareButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Every share tap starts a fresh download. The image path from "Image"
                            // is appended to the same base address that the header image below
                            // uses.
                            Picasso.get()
                                    .load("https://mob.campus.example/V2" + eventData.get("Image").getAsString())
                                    .into(shareTarget = new Target() {

                                        @Override
                                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                                            // The bitmap is written to cache/images/campus.jpg,
                                            // replacing the file from any earlier share.
                                            // getUriForFile only succeeds if that directory is
                                            // exposed by the "com.torvano.ack.fileprovider"
                                            // provider.
                                            File cache = getCacheDir();
                                            File path = new File(cache, "images");
                                            // mkdir creates only this last directory, because the
                                            // app's cache directory already exists.
                                            if (!path.exists())
                                                path.mkdir();
                                            File image = new File(path, "campus.jpg");
                                            FileOutputStream fos = null;

                                            try {
                                                fos = new FileOutputStream(image);
                                                // Writes JPEG at quality 90. If writing fails, the
                                                // error is only logged, and sharing still goes ahead
                                                // with whatever file is there.
                                                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);


                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } finally {
                                                if (fos != null) {
                                                    try {
                                                        fos.close();
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                            Uri contentUri = null;

                                            try {
                                                contentUri = FileProvider.getUriForFile(EventDetailsActivity.this,
                                                        "com.torvano.ack.fileprovider",
                                                        image);

                                                if (contentUri == null) {
                                                    contentUri = Uri.fromFile(image);
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                contentUri = Uri.fromFile(image);
                                            }

                                            shareEvent(contentUri);


                                        }

                                        @Override
                                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                            // A failed download still shares. With a null URI,
                                            // shareEvent sends text only, as "text/html".
                                            shareEvent(null);
                                        }

                                        @Override
                                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                                        }

                                    });
                        }
                    });


                    // image loading
                    Picasso.get()
                            .load("https://mob.campus.example/V2" + eventData.get("Image").getAsString())
                            .placeholder(R.drawable.shape_test_image)
                            .error(R.drawable.shape_test_image)
                            .into((ImageView) findViewById(R.id.event_deatails_img));

                    // Opens the viewer with a one-item list of maps holding only "Image", under
                    // the same "DATA_SET_FULL_IMG" key that GalleryPhotoActivity uses, but with no
                    // position extra.
                    findViewById(R.id.event_deatails_img).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(EventDetailsActivity.this, PhotoViewActivity.class);
                            ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("Image", eventData.get("Image").getAsString());
                            arrayList.add(hashMap);
                            intent.putExtra("DATA_SET_FULL_IMG", arrayList);
                            startActivity(intent);
                        }
                    });

                    ((TextView) findViewById(R.id.event_deatails_title)).setText(
                            AppUtils.getLocalizedName(eventData, "Name", "NameAr")
                    );


                    // Date and time both come from the one "Date" field, each in its own try. A
                    // missing "Date" throws and leaves that view as inflated. An unparseable one
                    // sets empty text.
                    try {
                        ((TextView) findViewById(R.id.event_deatails_date)).setText(
                                formatDate(eventData.get("Date").getAsString())
                        );
                    } catch (Exception e) {
                    }


                    try {

                        ((TextView) findViewById(R.id.event_deatails_time)).setText(
                                formatTime(eventData.get("Date").getAsString())
                        );

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();


                }
            }

            // Network and conversion failures are only logged. The views stay empty and no
            // listeners are attached, so the zoom and share buttons do nothing.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Builds an ACTION_SEND chooser. Its subject is the localized name. Its text is the name, the
     * description as currently shown (HTML already rendered to plain text) and a fixed footer.
     * With a URI the image is attached as "image/jpeg", and with null the type is "text/html".
     */
    private void shareEvent(Uri contentUri) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, AppUtils.getLocalizedName(eventData, "Name", "NameAr"));
        shareIntent.putExtra(Intent.EXTRA_TEXT, "\n" + AppUtils.getLocalizedName(eventData, "Name", "NameAr") + "\n\n" + descriptionView.getText().toString() + "\n\nShared from Campus Mobile App\nhttp://www.campus.example/en/mobile-apps");

        try {
            if (contentUri != null) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                shareIntent.setType("image/jpeg");
            } else {
                shareIntent.setType("text/html");
            }
        } catch (Exception e) {
            e.printStackTrace();
            shareIntent.setType("text/plain");
        } finally {
            // Runs in finally, so the chooser opens even if setting the extras or type throws, in
            // which case the type is "text/plain".
            startActivity(Intent.createChooser(shareIntent, "Share Event Details With ..."));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        // The layout must be inflated into contentFrame before the findViewById calls below can
        // find the description and the buttons.
        getLayoutInflater().inflate(R.layout.activity_event_details, contentFrame);
        pageTitle.setText(R.string.page_title_event_details);

        descriptionView = findViewById(R.id.event_deatails_description);
        zoomOutButton = findViewById(R.id.zoomout);
        zoomInButton = findViewById(R.id.zoomin);
        shareButton = findViewById(R.id.shareThis);
        // The base size from getTextSize is passed through AppUtils.pxToSp, and the zoom
        // handlers apply it as sp. The range allows 7 steps up and 2 down. For example, a base of
        // 14 gives bounds 12 and 21.
        textSize = AppUtils.pxToSp(descriptionView.getTextSize(), this);
        maxTextSize = textSize + 7;
        minTextSize = textSize - 2;

        // Loading starts only after the size bounds are set, because the zoom listeners created in
        // the callback read them.
        loadEvent(getIntent().getStringExtra("itemID"));

    }
}
