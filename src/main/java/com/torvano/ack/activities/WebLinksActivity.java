/*
 * Fetches the list of useful web links once in onCreate and converts each JSON object into a
 * string map with a fixed set of keys. The links are shown through WebLinksAdapter in a list. The
 * list view, adapter and click listener are set up only after a successful response, so on any
 * other outcome the screen shows no list. Tapping a row opens that row's WebLink in an external
 * viewer, adding an http scheme when the link has none.
 */
package com.torvano.ack.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.ui.adapter.WebLinksAdapter;

import app.ui.dialog.LoadingDialog;

import com.torvano.ack.R;
import com.torvano.ack.application.ACKApplication;
import com.torvano.ack.utils.ActivityHelper;
import com.torvano.ack.utils.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Callback;
import retrofit2.Response;

public class WebLinksActivity extends BaseActivity {

    /**
     * The adapter and the click listener share this list, so a clicked position indexes the same
     * map that row displays.
     */
    ArrayList<HashMap<String, String>> linksList = new ArrayList<>();
    ListView linksListView;
    /**
     * Kept as a field so both the success and failure callbacks can dismiss it.
     */
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_web_links, contentFrame);
        ActivityHelper.setup(this);

        pageTitle.setText(R.string.page_title_usefulLinks);
        linearLayoutWithBg.setBackgroundResource(R.drawable.bg_bottom_bar_only);


        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("Loading...");
        loadingDialog.show();

        ACKApplication.getAckApi().getWebLinks().enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(retrofit2.Call<JsonArray> call, Response<JsonArray> response) {

                try {
                    // A non-2xx response skips parsing but still reaches the dismiss after this
                    // block.
                    if (response.isSuccessful()) {

                        Log.d(AppUtils.TAG, response.body().toString());

                        JsonArray responseArray = response.body().getAsJsonArray();
                        String[] keys = {"Id", "Title", "TitleAr", "Description", "DescriptionAr", "Image", "Logo", "WebLink", "CreatedTime", "IsActive"};

                        for (int i = 0; i < responseArray.size(); i++) {
                            JsonObject responseArrayItem = (JsonObject) responseArray.get(i);
                            HashMap<String, String> linkItem = new HashMap<>();
                            // Every key ends up in the map: missing and JSON-null fields become a
                            // single space, so each map holds all ten keys.
                            for (int j = 0; j < keys.length; j++) {
                                if (responseArrayItem.has(keys[j])) {
                                    if (responseArrayItem.get(keys[j]).isJsonNull()) {
                                        linkItem.put(keys[j], " ");
                                    } else {
                                        linkItem.put(keys[j], responseArrayItem.get(keys[j]).getAsString());
                                    }
                                } else {
                                    linkItem.put(keys[j], " ");
                                }
                            }
                            linksList.add(linkItem);
                        }
                        // Closes the dialog before the list is bound. The isShowing guard makes
                        // the second dismiss after the block a no-op here, while still covering
                        // non-successful responses.
                        if (loadingDialog.isShowing())
                            loadingDialog.dismiss();

                        linksListView = (ListView) findViewById(R.id.listView_weblinks);
                        WebLinksAdapter mAdapter = new WebLinksAdapter(linksList, WebLinksActivity.this);
                        linksListView.setAdapter(mAdapter);

                        linksListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                String url = linksList.get(position).get("WebLink");
                                if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://"))
                                    url = "http://" + linksList.get(position).get("WebLink");
                                else
                                    url = linksList.get(position).get("WebLink");

                                // ACTION_VIEW on an http(s) URI lets the system pick an app,
                                // typically a browser, to open the link.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                            }
                        });
                    }
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(retrofit2.Call<JsonArray> call, Throwable t) {
                try {

                    // String.valueOf turns a null message into the text "null" instead of passing
                    // null to Log.d.
                    Log.d(AppUtils.TAG, String.valueOf(t.getMessage()));
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }
}
