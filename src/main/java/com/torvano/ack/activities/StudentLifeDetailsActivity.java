/*
 * Shows one student-life item. The item's field map either arrives serialized in the launching
 * intent or, when the screen is opened from a notification, is fetched from the API by item id.
 * populateViews then fills the title, HTML description, formatted date and image from that map.
 * onCreate must bind the views and compute the text-size bounds before populateViews runs, because
 * the zoom and share listeners it installs read those fields. Sharing downloads the image again,
 * writes it to the cache as a JPEG, turns it into a URI and passes it to shareNews, which builds a
 * send intent with or without an image stream.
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

import app.ui.dialog.LoadingDialog;

import com.torvano.ack.R;
import com.torvano.ack.application.ACKApplication;
import com.torvano.ack.utils.ActivityHelper;
import com.torvano.ack.utils.AppUtils;
import com.google.gson.JsonObject;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import retrofit2.Callback;
import retrofit2.Response;

public class StudentLifeDetailsActivity extends BaseActivity {

    /**
     * textSize is the description size in sp. onCreate sets the bounds 7 sp above and 2 sp below
     * the starting size, so a 14 sp start allows sizes from 12 to 21.
     */
    float textSize, maxTextSize, minTextSize;
    /**
     * Keyed by the API's field names such as Title, TitleAr, Description and ImageUrl.
     * populateViews, the photo viewer and shareNews all read it, so it must be set before
     * populateViews runs.
     */
    HashMap<String, String> newsData;
    private ImageView newsImage;
    TextView descriptionText;
    ImageView zoomOutButton, zoomInButton, shareButton;
    // Picasso holds its targets weakly, so the share target is kept here until it is called.
    Target shareTarget;


    /**
     * Used only for notification launches, where the intent carries just an "itemID" extra instead
     * of the whole map.
     */
    private void loadStudentLifeDetails() {

        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("Loading...");
        loadingDialog.show();

        // The call is asynchronous. Retrofit on Android delivers these callbacks on the main
        // thread, which is why populateViews can touch views from onResponse.
        ACKApplication.getAckApi().getStudentLifeDetails(getIntent().getStringExtra("itemID")).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {

                try {

                    // Every listed key ends up in the map. Absent and JSON-null fields both become
                    // a single space, so later lookups get a non-null string.
                    String[] keys = {"Id", "Title", "TitleAr", "WebLink", "Description", "DescriptionAr", "CreatedTime", "ImageUrl", "ImageUrl2", "IsActive", "ValidityDate"};
                    newsData = new HashMap<>();

                    // response.body() is null for an unsuccessful HTTP response. The exception
                    // that follows lands in the catch, which closes the dialog without populating
                    // any views.
                    JsonObject responseObject = response.body().getAsJsonObject();

                    for (int j = 0; j < keys.length; j++) {

                        if (responseObject.has(keys[j])) {

                            if (responseObject.get(keys[j]).isJsonNull()) {

                                newsData.put(keys[j], " ");

                            } else {

                                // getAsString works only for JSON primitives. A nested object or
                                // array here throws, and the catch then abandons the whole load.
                                newsData.put(keys[j], responseObject.get(keys[j]).getAsString());

                            }

                        } else {

                            newsData.put(keys[j], " ");
                        }

                    }


                    populateViews();

                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();
                } catch (Exception e) {
                    // On any failure the screen stays unpopulated; only the dialog is closed.
                    e.printStackTrace();
                    loadingDialog.dismiss();
                }

            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                // A network failure only closes the dialog; nothing is shown.
                loadingDialog.dismiss();
            }
        });

    }

    private void populateViews() {

        ((TextView) findViewById(R.id.news_deatails_title)).setText(AppUtils.getLocalizedValue(newsData, "Title", "TitleAr"));

        // The description is HTML. The LinkMovementMethod set next makes links inside it tappable.
        descriptionText.setText(Html.fromHtml(AppUtils.getLocalizedValue(newsData, "Description", "DescriptionAr")));
        descriptionText.setMovementMethod(LinkMovementMethod.getInstance());
        Log.d("Description", AppUtils.getLocalizedValue(newsData, "Description", "DescriptionAr"));


        // The pattern has no zone or fraction. parse accepts trailing extra text, but the
        // single-space placeholder for a missing CreatedTime throws ParseException, which leaves
        // the date view unchanged.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat displayFormat = new SimpleDateFormat("MMMM dd, yyyy");
        String dateStr = newsData.get("CreatedTime");
        Date date;
        try {
            date = format.parse(dateStr);
            ((TextView) findViewById(R.id.news_deatails_date)).setText(displayFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // ImageUrl is a path appended to a fixed base. The placeholder and the error drawable are
        // the same, so a failed load looks like one still loading.
        RequestCreator creator = Picasso.get().load("https://mobile.campus.example/v2" + newsData.get("ImageUrl"));
        creator.placeholder(R.drawable.shape_test_image);
        creator.error(R.drawable.shape_test_image);
        // Both outcomes start the postponed transition. Without the call in onError, the enter
        // animation would stay frozen whenever the image fails to load.
        creator.into(newsImage, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    startPostponedEnterTransition();
            }

            @Override
            public void onError(Exception e) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    startPostponedEnterTransition();
            }
        });

        // This is the same view as newsImage. Tapping it opens the full-screen viewer with a
        // one-element list holding this item's map.
        findViewById(R.id.news_deatails_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent photoViewIntent = new Intent(StudentLifeDetailsActivity.this, PhotoViewActivity.class);

                ArrayList<HashMap<String, String>> full_img_array_list = new ArrayList<HashMap<String, String>>();
                full_img_array_list.add(newsData);

                photoViewIntent.putExtra("DATA_SET_FULL_IMG", full_img_array_list);
                startActivity(photoViewIntent);
            }
        });

        // The bounds check keeps the size within minTextSize to maxTextSize, and each tap moves it
        // by 1 sp.
        zoomInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (textSize < maxTextSize) {
                    zoomInButton.setClickable(false);
                    zoomOutButton.setClickable(false);
                    textSize += 1;
                    descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    zoomInButton.setClickable(true);
                    zoomOutButton.setClickable(true);
                }
            }
        });

        // Mirrors the zoom-in listener: the size drops by 1 sp per tap and stops at minTextSize.
        zoomOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (textSize > minTextSize) {
                    zoomInButton.setClickable(false);
                    zoomOutButton.setClickable(false);
                    textSize -= 1;
                    descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    zoomInButton.setClickable(true);
                    zoomOutButton.setClickable(true);
                }
            }
        });

        // Loads the image again through Picasso instead of reading it from newsImage. The result
        // arrives in the target callbacks below.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Picasso picasso = Picasso.get();
                RequestCreator request = picasso.load("https://mobile.campus.example/v2" + newsData.get("ImageUrl"));


                request.into(shareTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                        // getUriForFile throws IllegalArgumentException unless the FileProvider's
                        // configured paths cover this cache folder. In that case the catch falls
                        // back to a file URI.
                        File cachePath = new File(getCacheDir(), "images");
                        FileOutputStream stream = null;
                        if (!cachePath.exists())
                            cachePath.mkdir();
                        File newFile = new File(cachePath, "share_image.jpg"); // overwrites this image every time
                        try {
                            stream = new FileOutputStream(newFile);
                            // Compresses as JPEG at quality 90 out of 100.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (stream != null)
                                    stream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }


                        // Starts as a plain file URI and is replaced by the content URI when the
                        // provider lookup succeeds.
                        Uri contentUri = Uri.fromFile(newFile);

                        try {

                            contentUri = FileProvider.getUriForFile(StudentLifeDetailsActivity.this, "com.torvano.ack.fileprovider", newFile);

                            if (contentUri == null)
                                contentUri = Uri.fromFile(newFile);


                        } catch (Exception e) {
                            e.printStackTrace();

                            contentUri = Uri.fromFile(newFile);
                        }

                        shareNews(contentUri);

                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable drawable) {

                        // When the image cannot be loaded, the news is shared as text only.
                        shareNews(null);

                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {

                    }
                });

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_student_life_details, contentFrame);
        ActivityHelper.setup(this);

        pageTitle.setText(R.string.student_life);

        newsImage = (ImageView) findViewById(R.id.news_deatails_img);
        descriptionText = (TextView) findViewById(R.id.news_deatails_text);
        zoomOutButton = (ImageView) findViewById(R.id.zoomout);
        zoomInButton = (ImageView) findViewById(R.id.zoomin);
        shareButton = (ImageView) findViewById(R.id.shareThis);

        // getTextSize returns pixels. Converting to sp matches the unit the zoom listeners pass to
        // setTextSize.
        textSize = AppUtils.pxToSp(descriptionText.getTextSize(), this);
        maxTextSize = textSize + 7;
        minTextSize = textSize - 2;


        // Notification launches carry only an id, so the data is fetched. All other launches pass
        // the whole map in "SELECTED_NEWS".
        if (getIntent().getBooleanExtra("isFromNotification", false))
            loadStudentLifeDetails();
        else {
            // Shared-element path: the image takes the caller's transition name, and the enter
            // animation waits until Picasso reports success or error in populateViews.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getIntent().hasExtra("TRANSITION_NAME")) {
                newsImage.setTransitionName(getIntent().getStringExtra("TRANSITION_NAME"));
                postponeEnterTransition();
                newsData = (HashMap<String, String>) getIntent().getSerializableExtra("SELECTED_NEWS");
                populateViews();
            } else {
                newsData = (HashMap<String, String>) getIntent().getSerializableExtra("SELECTED_NEWS");
                populateViews();
            }
        }

    }

    /**
     * Builds an ACTION_SEND whose subject is the localized title. Its text holds the title, the
     * rendered description (getText returns the spanned text, so HTML tags are gone) and a footer
     * link. With a URI the image is attached as image/jpeg; without one the type is text/html.
     */
    private void shareNews(Uri uri) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        intent.putExtra(Intent.EXTRA_SUBJECT, AppUtils.getLocalizedValue(newsData, "Title", "TitleAr"));
        intent.putExtra(Intent.EXTRA_TEXT,
                "\n" + AppUtils.getLocalizedValue(newsData, "Title", "TitleAr") + "\n"
                        +"\n"+ descriptionText.getText().toString()+"\n"
                        + "\n" + "Shared from Campus Mobile App\n"+ "http://www.campus.example/en/mobile-apps"
        );

        try {

            if (uri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("image/jpeg");
            } else {
                intent.setType("text/html");
            }
        } catch (Exception e11) {
            e11.printStackTrace();
            intent.setType("text/plain");
        } finally {
            // The finally block opens the chooser even if setting the extras threw; in that case
            // the type is text/plain.
            startActivity(Intent.createChooser(intent, "Share News ..."));
        }
    }
}
