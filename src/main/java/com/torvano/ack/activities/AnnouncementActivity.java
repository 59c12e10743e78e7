/*
 * Lists announcements fetched as a JSON array and stores each one as a map of Id, Name, NameAr and
 * Image strings. Tapping a row hands that map, the whole list and the row's position to the
 * details screen. While parsing, it tracks the highest numeric Id, starting from the value stored
 * through AppUtils, and saves each new maximum back. A loading dialog covers the request and
 * closes on a response or a failure. onResume restarts the activity with its own intent whenever
 * created is false.
 */
package com.torvano.ack.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.ui.adapter.PromoAdapter;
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

public class AnnouncementActivity extends BaseActivity{
    ListView listView;
    PromoAdapter adapter;
    ArrayList<HashMap<String,String>> items=new ArrayList<HashMap<String, String>>();
    LoadingDialog progressDialog;

    boolean created;
    /**
     * Highest announcement Id recorded so far; it stays 0 when the stored value is not a number.
     */
    private int lastSeenId=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
        getLayoutInflater().inflate(R.layout.activity_promotion, contentFrame);
        ActivityHelper.setup(this);
        pageTitle.setText(R.string.announcements);

        try {
            // A stored value that is not an integer leaves lastSeenId at 0, so any parsed Id above
            // 0 is saved again.
            lastSeenId=Integer.parseInt(AppUtils.getLastSeenId(AnnouncementActivity.this));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            
        }

        progressDialog=new LoadingDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        ACKApplication.getAckApi().getAnnouncements().enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {

                try {
                    if (response.isSuccessful()) {
                        Log.d(AppUtils.TAG,response.body().toString());

                        JsonArray jsonArray = response.body().getAsJsonArray();
                        JsonObject mJsonObject;
                        // Absent or JSON null fields become a single space, so every map has all
                        // four keys.
                        String[] keysValues = {"Id", "Name", "NameAr", "Image"};

                        for (int i = 0; i < jsonArray.size(); i++) {
                            mJsonObject = (JsonObject) jsonArray.get(i);
                            HashMap<String,String> valuesMap=new HashMap<String, String>();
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

                            // A missing or null Id becomes " ", which does not parse: that item is
                            // listed but not counted as seen.
                            try {
                                // Saves on each new maximum in array order. With 5 stored and Ids
                                // 7, 3, 9 arriving, 7 and then 9 are saved, and lastSeenId ends at
                                // 9.
                                if(Integer.parseInt(valuesMap.get("Id"))>lastSeenId){
                                    AppUtils.saveLastSeenId(AnnouncementActivity.this, valuesMap.get("Id"));
                                    lastSeenId=Integer.parseInt(valuesMap.get("Id"));
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            items.add(valuesMap);
                        }

                        // The list and its adapter are set up only after a successful response, so
                        // an error leaves the list empty.
                        listView = (ListView) findViewById(R.id.listViewPromotions);
                        adapter = new PromoAdapter(items, AnnouncementActivity.this);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                HashMap<String, String> selectedPromo = items.get(position);
                                Intent intent = new Intent(AnnouncementActivity.this, AnnouncementDetailsActivity.class);
                                // HashMap and ArrayList are Serializable, so the tapped map and
                                // the full list both go into the intent as serializable extras.
                                intent.putExtra("SELECTED_PROMO", selectedPromo);
                                intent.putExtra("ALL_PROMO", items);
                                intent.putExtra("SELECTED_PROMO_POSITION", position);
                                startActivity(intent);
                            }
                        });
                    }

                    // Also reached for unsuccessful responses, so the dialog closes either way.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                try {
                    // String.valueOf turns a null message into the text null before it is logged.
                    Log.d(AppUtils.TAG, String.valueOf(t.getMessage()));
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When created is false, this instance finishes and a fresh one starts with the same
        // intent, which reruns onCreate and the request. onCreate sets created to true, so the
        // resume that follows creation skips this.
        if (!created) {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }
}
