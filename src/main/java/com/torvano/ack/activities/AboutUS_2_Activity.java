/*
 * Shows an about page. It fetches a JSON array of entries from the app's API and turns each entry
 * into a map of six string fields. It then shows one entry's title, HTML description and image,
 * and lists every entry below them. At start it picks the first entry titled About Us, About ACK
 * or Our vision, or the first entry if none matches. Tapping a list row shows that entry in the
 * same views and rebuilds the list adapter with the row's index as the selection. A loading dialog
 * covers the request and is dismissed both on a response and on a failure.
 */
package com.torvano.ack.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.adapter.DepartmentsAdapter;
import app.ui.dialog.LoadingDialog;

import com.crashlytics.android.Crashlytics;
import com.torvano.ack.R;
import com.torvano.ack.application.ACKApplication;
import com.torvano.ack.utils.ActivityHelper;
import com.torvano.ack.utils.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutUS_2_Activity extends BaseActivity {
    ListView listView;
    DepartmentsAdapter departmentAdapter;
    WebView descriptionView;
    TextView titleView;
    /**
     * Holds every parsed entry in response order; selectedIndex and the adapter both refer to
     * positions in this list.
     */
    ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
    ImageView imageView;
    LoadingDialog progressDialog;
    /**
     * Position in items of the entry on screen; it stays 0 when no title matches.
     */
    int selectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If inflating the scrolling layout throws, the layout without scroll is inflated instead,
        // and the exception is printed and reported to Crashlytics.
        try {
            getLayoutInflater().inflate(R.layout.activity_about_usnew, contentFrame);
        } catch (Exception e) {
            getLayoutInflater().inflate(R.layout.activity_about_usnew_no_scroll, contentFrame);
            e.printStackTrace();
            Crashlytics.logException(e);

        }

        ActivityHelper.setup(this);
        pageTitle.setText(R.string.page_title_about);


        ImageView logoView = (ImageView) findViewById(R.id.logo);
        titleView = (TextView) findViewById(R.id.out_vision_title);
        descriptionView = (WebView) findViewById(R.id.out_vision_descTTT);
        imageView = (ImageView) findViewById(R.id.image);

        // Shown before the request is queued, so it stays up until one of the callbacks below
        // dismisses it.
        progressDialog = new LoadingDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        ACKApplication.getAckApi().getAboutUs().enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    if (response.isSuccessful()) {
                        Log.d(AppUtils.TAG, response.body().toString());

                        // Read each entry into a map of the expected keys
                        JsonArray jsonArray = response.body().getAsJsonArray();
                        JsonObject mJsonObject;
                        // Every map gets all six keys, and a key that is absent or JSON null is
                        // stored as a single space, so later lookups such as get("Title") do not
                        // return null.
                        String[] keysValues = {"Id", "Title", "TitleAr", "Image", "Description", "DescriptionAr"};

                        for (int i = 0; i < jsonArray.size(); i++) {
                            mJsonObject = (JsonObject) jsonArray.get(i);
                            HashMap<String, String> valuesMap = new HashMap<String, String>();
                            for (int j = 0; j < keysValues.length; j++) {
                                if (mJsonObject.has(keysValues[j])) {
                                    if (mJsonObject.get(keysValues[j]).isJsonNull()) {
                                        valuesMap.put(keysValues[j], " ");
                                    } else {
                                        valuesMap.put(keysValues[j], mJsonObject.get(keysValues[j]).getAsString());
                                    }
                                } else {
                                    valuesMap.put(keysValues[j], " ");
                                }
                            }
                            items.add(valuesMap);
                        }

                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // Takes the first entry whose Title equals one of the three phrases,
                        // ignoring case. For titles Staff, Our Vision, About Us the index is 1.
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).get("Title").equalsIgnoreCase("About Us") || items.get(i).get("Title").equalsIgnoreCase("About ACK") || items.get(i).get("Title").equalsIgnoreCase("Our vision")) {
                                selectedIndex = i;
                                break;
                            }
                        }

                        // The image stays hidden until Picasso reports success, so a failed load
                        // takes up no space.
                        imageView.setVisibility(View.GONE);
                        // The Image value is appended directly to a fixed base address; an absent
                        // Image, stored as a space, appends just that space.
                        RequestCreator requestCreator = Picasso.get().load("https://mob.college.example/AppV2" + items.get(selectedIndex).get("Image"));
                        requestCreator.placeholder(R.drawable.shape_test_image);
                        requestCreator.error(R.drawable.shape_test_image);
                        requestCreator.into(imageView, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                imageView.setVisibility(View.VISIBLE);
                                imageView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Posted so it runs after layout, when getWidth returns
                                        // the measured width; a width of 1000 px gives a height of
                                        // 300 px.
                                        imageView.getLayoutParams().height = (int) (imageView.getWidth() * 0.3f);
                                    }
                                });
                            }

                            @Override
                            public void onError(Exception e) {
                                imageView.setVisibility(View.GONE);
                            }
                        });


                        titleView.setText(AppUtils.getLocalizedValue(items.get(selectedIndex), "Title", "TitleAr"));
                        // The localized description is treated as HTML and wrapped in a minimal
                        // document that declares UTF-8 content.
                        descriptionView.loadDataWithBaseURL(null, "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\"><html>" +
                                "  <head>" +
                                "  <meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\">" +
                                "</head>" +
                                "  <body>" + AppUtils.getLocalizedValue(items.get(selectedIndex), "Description", "DescriptionAr") + "</body></html>", "text/html", "UTF-8", null);


                        listView = (ListView) findViewById(R.id.list_view_about_us_departments);
                        // The adapter is given the full list and the selected position when it is
                        // constructed.
                        departmentAdapter = new DepartmentsAdapter(items, AboutUS_2_Activity.this, selectedIndex);
                        listView.setAdapter(departmentAdapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // A tap repeats the image, title and description steps for the
                                // tapped row, but sets the image height to 0.4 of its width, so
                                // 1000 px wide gives 400 px.
                                imageView.setVisibility(View.GONE);
                                RequestCreator requestCreator = Picasso.get().load("https://mob.college.example/AppV2" + departmentAdapter.getItem(i).get("Image"));
                                requestCreator.placeholder(R.drawable.shape_test_image);
                                requestCreator.error(R.drawable.shape_test_image);
                                requestCreator.into(imageView, new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onSuccess() {
                                        imageView.setVisibility(View.VISIBLE);
                                        imageView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                imageView.getLayoutParams().height = (int) (imageView.getWidth() * 0.4f);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        imageView.setVisibility(View.GONE);
                                    }
                                });


                                titleView.setText(AppUtils.getLocalizedValue(departmentAdapter.getItem(i), "Title", "TitleAr"));
                                descriptionView.loadDataWithBaseURL(null, "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\"><html>" +
                                        "  <head>" +
                                        "  <meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\">" +
                                        "</head>" +
                                        "  <body>" + AppUtils.getLocalizedValue(departmentAdapter.getItem(i), "Description", "DescriptionAr") + "</body></html>", "text/html", "UTF-8", null);

                                // indexOf compares maps by content, so if two entries hold
                                // identical values, the first one's position is taken.
                                selectedIndex = items.indexOf(departmentAdapter.getItem(i));
                                // Here the selection reaches the adapter only through its
                                // constructor, so a new adapter is built and set to show the new
                                // selected row.
                                departmentAdapter = new DepartmentsAdapter(items, AboutUS_2_Activity.this, selectedIndex);
                                listView.setAdapter(departmentAdapter);
                                listView.invalidate();
                            }
                        });

                    }

                    // Also reached for unsuccessful responses, so the dialog closes in that case
                    // as well.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    // An exception while parsing or filling the views is printed and reported to
                    // Crashlytics; this includes an empty array reaching items.get(selectedIndex).
                    // Views set before the exception keep their content.
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                try {
                    // On a network failure only the dialog is closed; no message is shown and
                    // items stays empty.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
