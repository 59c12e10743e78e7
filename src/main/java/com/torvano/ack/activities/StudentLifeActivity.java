/*
 * Fills a ListView with items from the student life API, loading the first page on open and each
 * later page once the list is scrolled to its last row. Each JSON item becomes a string map with a
 * fixed key set, appended to items, which NewsAdapter displays. The refreshing and pageOver flags
 * gate loadStudentLife so only one request runs at a time and none runs after paging ends. The
 * highest Id seen is kept in lastId and stored through AppUtils. A tap passes the row's map to
 * StudentLifeDetailsActivity.
 */
package com.torvano.ack.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import app.ui.adapter.NewsAdapter;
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

/**
 * Paged list loaded on scroll. Paging stops for good once a response fails isSuccessful(), a page is empty,
 * can't be read, or repeats an item already listed.
 */
public class StudentLifeActivity extends BaseActivity {

    ListView listView;
    NewsAdapter adapter;
    ProgressBar footerProgress;
    ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
    /**
     * Sent to the API as a string; it goes up only after a whole page has been added.
     */
    int page = 1;
    /**
     * Never cleared once set, so every later loadStudentLife call returns at once.
     */
    boolean pageOver = false;
    /**
     * True while a request is in flight, so the repeated onScroll calls at the bottom start only
     * one request. Success and onFailure clear it; the end-of-paging paths leave it set, and
     * pageOver blocks loads there anyway.
     */
    boolean refreshing = false;
    LoadingDialog loadingDialog;
    boolean created;
    /**
     * Seeded in onCreate from the stored value; it rises only when a larger Id arrives.
     */
    int lastId = 0;

    public void loadStudentLife() {
        if (refreshing) {
            Log.d(AppUtils.TAG, "already Refreshing");
            return;
        }

        if (pageOver) {
            Log.d(AppUtils.TAG, "page over : return");
            return;
        }

        // Page 1 uses the loading dialog; later pages show the footer spinner instead.
        if (page > 1)
            footerProgress.setVisibility(View.VISIBLE);

        refreshing = true;

        ACKApplication.getAckApi().getStudentLife(String.valueOf(page))
                .enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        try {
                            // Any response where isSuccessful() is false ends paging, not just an empty page.
                            if (!response.isSuccessful()) {
                                pageOver = true;
                                // Removing the scroll listener means reaching the bottom no longer
                                // calls loadStudentLife.
                                listView.setOnScrollListener(null);
                                footerProgress.setVisibility(View.GONE);

                                listView.removeFooterView(footerProgress);

                                loadingDialog.dismiss();
                            } else {
                                Log.d(AppUtils.TAG, response.body().toString());
                                JsonArray itemsToAdd = response.body().getAsJsonArray();
                                if (itemsToAdd.size() == 0 || itemsToAdd.isJsonNull()) {
                                    pageOver = true;
                                    listView.setOnScrollListener(null);
                                    footerProgress.setVisibility(View.GONE);

                                    listView.removeFooterView(footerProgress);

                                    loadingDialog.dismiss();
                                } else {
                                    // Every key ends up in each map: a missing or JSON-null field
                                    // becomes a single space. Example: {"Id":7,"Title":null} gives
                                    // Id "7", Title " ", and " " for every other key.
                                    String[] jsonPaths = {"Id", "Title", "TitleAr", "WebLink", "Description", "DescriptionAr",
                                            "CreatedTime", "ImageUrl", "ImageUrl2", "IsActive", "ValidityDate"};

                                    for (int i = 0; i < itemsToAdd.size(); i++) {
                                        // A non-object element throws ClassCastException, and the
                                        // outer catch ends paging.
                                        JsonObject json = (JsonObject) itemsToAdd.get(i);

                                        HashMap<String, String> dict = new HashMap<String, String>();

                                        for (int j = 0; j < jsonPaths.length; j++) {
                                            if (json.has(jsonPaths[j]))
                                                if (json.get(jsonPaths[j]).isJsonNull()) {
                                                    dict.put(jsonPaths[j], " ");
                                                } else {
                                                    // getAsString reads numbers and booleans as text; an
                                                    // object or array value throws, and the outer catch
                                                    // handles it.
                                                    dict.put(jsonPaths[j], json.get(jsonPaths[j]).getAsString());
                                                }
                                            else
                                                dict.put(jsonPaths[j], " ");
                                        }

                                        // an already listed item means there are no newer pages
                                        boolean returnNow = false;
                                        // Linear scan over every listed row, so each new row costs
                                        // items.size() comparisons.
                                        for (int j = 0; j < items.size(); j++) {
                                            if (dict.get("Id").equals(items.get(j).get("Id"))) {
                                                returnNow = true;
                                                break;
                                            }
                                        }

                                        // Rows from this page before the repeated one are already
                                        // in items; page is not incremented.
                                        if (returnNow) {
                                            pageOver = true;
                                            listView.setOnScrollListener(null);
                                            footerProgress.setVisibility(View.GONE);

                                            listView.removeFooterView(footerProgress);

                                            loadingDialog.dismiss();
                                            return;
                                        }

                                        // A non-numeric "Id" throws here, and the outer catch
                                        // drops the rest of the page and ends paging.
                                        if (Integer.parseInt(dict.get("Id")) > lastId) {
                                            AppUtils.saveStudentLifeId(StudentLifeActivity.this, dict.get("Id"));
                                            lastId = Integer.parseInt(dict.get("Id"));
                                        }

                                        items.add(dict);
                                    }

                                    // The page counter and list refresh run only after every row
                                    // on the page was added without a repeat.
                                    page++;
                                    adapter.notifyDataSetChanged();
                                    footerProgress.setVisibility(View.GONE);

                                    // Cleared last so the next scroll to the bottom can fetch the
                                    // next page.
                                    refreshing = false;

                                    if (loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // A page that can't be read ends paging as an error response does; the
                            // items read before it stay listed.
                            pageOver = true;
                            listView.setOnScrollListener(null);
                            footerProgress.setVisibility(View.GONE);
                            listView.removeFooterView(footerProgress);
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {

                        try {
                            // failed
                            footerProgress.setVisibility(View.GONE);
                            refreshing = false;

                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        created = true;

        // Reuses the news layout, including the listViewNews id looked up below.
        getLayoutInflater().inflate(R.layout.activity_news, contentFrame);

        ActivityHelper.setup(this);

        pageTitle.setText(R.string.student_life);

        try {
            // A non-numeric or null stored value is logged and lastId stays 0.
            lastId = Integer.parseInt(AppUtils.getStudentLifeId(this));
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }

        //Setup list progress footer
        listView = (ListView) findViewById(R.id.listViewNews);
        LayoutInflater myinflater = LayoutInflater.from(this);
        footerProgress = (ProgressBar) myinflater.inflate(R.layout.footer_news_list_pagination_loading, null);

        //Setup and show loading dialog
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("Loading...");
        loadingDialog.show();

        // The footer then counts toward getAdapter().getCount(), which the scroll check compares
        // against. It is not selectable, so a tap on it opens nothing.
        listView.addFooterView(footerProgress, null, false);
        // The adapter gets the same items list that the callback appends to; notifyDataSetChanged
        // then redraws it.
        adapter = new NewsAdapter(items, this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The footer is last and can't be selected, so position always indexes a row in
                // items.
                HashMap<String, String> rowObject = items.get(position);
                Intent intent = new Intent(StudentLifeActivity.this, StudentLifeDetailsActivity.class);
                // The whole row map goes in the intent as a Serializable extra.
                intent.putExtra("SELECTED_NEWS", rowObject);
                startActivity(intent);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // load the next page once the last row is fully visible
                if (listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1 &&
                        listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight()) {
                    loadStudentLife();
                }
            }
        });

        // Loads page 1 directly, without waiting for a scroll event.
        loadStudentLife();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Relaunches this screen with its own intent, finishing the current instance, when created
        // is false.
        if (!created) {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }
}
