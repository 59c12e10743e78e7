/*
 * Lists the photos of one gallery, whose id comes from the "id" extra. onCreate shows a loading
 * dialog and requests the items. The callback copies three fields of each item into photoList,
 * binds that list to the list view through GalleryImagesAdapter and closes the dialog. Tapping a
 * row opens PhotoViewActivity with the whole list and the tapped position. Any exception in the
 * response handler is passed to onFailure, which only closes the dialog and logs.
 */
package com.torvano.ack.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.ui.adapter.GalleryImagesAdapter;
import app.ui.dialog.LoadingDialog;

import com.torvano.ack.R;
import com.torvano.ack.application.ACKApplication;
import com.torvano.ack.utils.ActivityHelper;
import com.torvano.ack.utils.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalleryPhotoActivity extends BaseActivity {


    LoadingDialog progressDialog;

    /**
     * Filled once per response and shared by the adapter and the click intent. Nothing clears it,
     * so it holds one map for each returned item.
     */
    ArrayList<HashMap<String, String>> photoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.fragment_gallery_photos, contentFrame);
        ActivityHelper.setup(this);
        pageTitle.setText(R.string.page_title_photo);

        progressDialog = new LoadingDialog(GalleryPhotoActivity.this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        ACKApplication
                .getAckApi()
                .getGalleryItems(getIntent().getStringExtra("id"))
                .enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {

                        try {
                            Log.d(AppUtils.TAG, String.valueOf(response.body()));
                            // A non-successful response skips building the list, but the dialog is
                            // still closed below.
                            if (response.isSuccessful()) {
                                Log.d(AppUtils.TAG, " photo by id " + response.body().toString());
                                JsonArray data = response.body().getAsJsonArray();

                                // Only these keys are copied, and each map always holds all three.
                                // A single space stands in when a key is absent or when
                                // item.get(...).isJsonNull() is true, so the adapter never gets null for
                                // these keys.
                                String extractColumns[] = {
                                        "ItemId",
                                        "Thumbimg",
                                        "Url",
                                };

                                for (int i = 0; i < data.size(); i++) {
                                    // An element that is not a JsonObject throws here. The
                                    // exception is caught below, which closes the dialog and leaves
                                    // the list view without an adapter.
                                    JsonObject item = (JsonObject) data.get(i);
                                    HashMap<String, String> hm = new HashMap<>();

                                    for (int j = 0; j < extractColumns.length; j++) {
                                        if (item.has(extractColumns[j])) {

                                            if (item.get((extractColumns[j])).isJsonNull()) {
                                                hm.put(extractColumns[j], " ");
                                            } else {
                                                // getAsString gives the text of a number or boolean.
                                                // A nested object throws, which ends the whole loop
                                                // through the catch.
                                                hm.put(extractColumns[j], item.get(extractColumns[j]).getAsString());
                                            }
                                        } else {
                                            hm.put(extractColumns[j], " ");
                                        }
                                    }

                                    photoList.add(hm);

                                }

                                ListView lv = (ListView) findViewById(R.id.ListViewGalleryPhotos);
                                // The adapter is set once, after every map has been built.
                                lv.setAdapter(new GalleryImagesAdapter(photoList, GalleryPhotoActivity.this));
                                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Intent intent = new Intent(GalleryPhotoActivity.this, PhotoViewActivity.class);
                                        // The intent carries the tapped position plus the entire
                                        // list as a serializable extra.
                                        intent.putExtra("position_FULL_IMG", position);
                                        intent.putExtra("DATA_SET_FULL_IMG", photoList);
                                        startActivity(intent);
                                    }
                                });
                            }
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Calling onFailure directly reuses its dialog closing and logging.
                            onFailure(call, e);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable throwable) {
                        try {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Logging comes after the dismiss, so the dialog is closed even if
                            // logging throws.
                            Log.d(AppUtils.TAG, throwable.getMessage());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
