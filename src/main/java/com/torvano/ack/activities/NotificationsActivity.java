/*
 * Shows the user's notifications in a RecyclerView, fetching them page by page from the
 * notifications API as soon as the screen opens. Each callback turns the JSON array into
 * Notification objects, sorts that page newest first, appends it to the shared list and then
 * requests the next page. The requests stop at the first empty page, unreadable page or failed
 * request. While loading, the highest notification id seen is kept in maxId and stored through
 * AppUtils. A tap on a row opens the details screen that matches the notification's type.
 */
package com.torvano.ack.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.NotificationAdapter;
import app.ui.dialog.LoadingDialog;
import app.model.Notification;

import com.torvano.ack.R;
import com.torvano.ack.application.ACKApplication;
import com.torvano.ack.utils.ActivityHelper;
import com.torvano.ack.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsActivity extends BaseActivity {
    RecyclerView recyclerView;
    NotificationAdapter adapter;
    ArrayList<Notification> notifications = new ArrayList<>();
    /**
     * Page number sent to the API; it starts at 1 and goes up once for each non-empty page.
     */
    int page = 1;
    LoadingDialog loadingDialog;
    boolean created;
    /**
     * Starts from the id stored by an earlier visit (set in onCreate) and only ever rises, so a
     * page of older ids never lowers the stored value.
     */
    int maxId = 0;

    public void loadNotifications() {
        // enqueue returns at once and Retrofit calls back later on the main thread, so each later
        // page is a new asynchronous request, not a nested call on the stack.
        ACKApplication.getAckApi().getNotifications(String.valueOf(page))
                .enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        try {
                            if (response.isSuccessful()) {
                                // A null body throws here, and the catch below handles it like a
                                // failed request.
                                Log.d(AppUtils.TAG, response.body().toString());
                                JsonArray itemsToAdd = response.body().getAsJsonArray();
                                // An empty array, or one where isJsonNull() is true, ends the chain and no
                                // further request is made.
                                if (itemsToAdd.size() != 0 && !itemsToAdd.isJsonNull()) {
                                    Gson gson = new Gson();
                                    // Gson maps each array element onto a Notification; an element
                                    // that doesn't fit throws, and the catch ends the chain.
                                    ArrayList<Notification> newArray = gson.fromJson(itemsToAdd, new TypeToken<ArrayList<Notification>>() {
                                    }.getType());
                                    // newest first
                                    Collections.sort(newArray, new Comparator<Notification>() {
                                        @Override
                                        public int compare(Notification lhs, Notification rhs) {
                                            SimpleDateFormat formatter;
                                            Date date1 = null, date2 = null;

                                            // Timestamps with a fractional-second part match this
                                            // pattern. Those without one fail it and are retried
                                            // with the shorter pattern in the catch.
                                            formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());

                                            try {
                                                // Upper-casing lets a lower-case t separator match
                                                // the literal 'T' in the pattern.
                                                date1 = formatter.parse(lhs.getDate().toUpperCase());
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                                formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

                                                try {
                                                    date1 = formatter.parse(lhs.getDate().toUpperCase());
                                                } catch (ParseException e1) {
                                                    e1.printStackTrace();
                                                }
                                            }

                                            formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());
                                            try {
                                                date2 = formatter.parse(rhs.getDate().toUpperCase());
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                                formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                                                try {
                                                    date2 = formatter.parse(rhs.getDate().toUpperCase());
                                                } catch (ParseException e1) {
                                                    e1.printStackTrace();
                                                }
                                            }

                                            // When either date can't be read, both patterns failed
                                            // and the pair compares as equal, so that item is not
                                            // ordered by date.
                                            if (date1 != null && date2 != null) {
                                                // Arguments are reversed (date2 against date1) so
                                                // later dates sort first.
                                                return date2.compareTo(date1);
                                            }

                                            return 0;
                                        }
                                    });

                                    // Sorting covers only this page. Pages are appended in the
                                    // order they arrive, so the list is newest first within each
                                    // page, not across the whole list.
                                    notifications.addAll(newArray);

                                    // The scan covers the whole list, not just this page. Example:
                                    // stored maxId 10 and ids 12 and 8 → maxId becomes 12 and "12"
                                    // is saved.
                                    for (Notification notification : notifications) {
                                        if (notification.getId() > maxId) {
                                            maxId = notification.getId();
                                        }
                                    }
                                    AppUtils.saveNotificationId(NotificationsActivity.this, String.valueOf(maxId));

                                    // Incremented before the next request so that request asks for
                                    // the following page.
                                    page++;

                                    // keep loading pages until an empty one arrives
                                    loadNotifications();
                                    // Runs right after the next request is enqueued, so this page
                                    // shows without waiting for the next one.
                                    adapter.notifyDataSetChanged();
                                }
                            }

                            // Reached for every response, including ones where isSuccessful() is false. The
                            // dialog closes after the first page, and later pages load behind it.
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // A page that can't be read ends the chain, as a failed request does.
                            onFailure(call, ex);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {

                        try {
                            // failed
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

        // Set before anything else; onResume restarts the screen only while this is false.
        created = true;

        // The layout goes into contentFrame, and pageTitle is set below; both come from
        // BaseActivity.
        getLayoutInflater().inflate(R.layout.activity_notification, contentFrame);

        ActivityHelper.setup(this);

        pageTitle.setText(R.string.notifications);


        try {
            // A non-numeric stored value is logged and maxId stays 0; parseInt also throws
            // NumberFormatException on null.
            maxId = Integer.parseInt(AppUtils.getNotificationId(this));
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }

        recyclerView = (RecyclerView) findViewById(R.id.listViewNews);
        LayoutInflater myinflater = LayoutInflater.from(this);
        ProgressBar footerProgress = (ProgressBar) myinflater.inflate(R.layout.footer_news_list_pagination_loading, null);

        //Setup and show loading dialog
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("Loading...");
        loadingDialog.show();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // The adapter must exist before loadNotifications runs, since a successful callback calls
        // adapter.notifyDataSetChanged.
        adapter = new NotificationAdapter(notifications, this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                try {
                    Notification notification = notifications.get(position);

                    // Both sides are lower-cased and trimmed, so a type of " Event " matches the
                    // Event branch. Types that match no branch do nothing, and an exception such
                    // as a null type is logged and ignored.
                    if (notification.getType().toLowerCase().trim().equals("News".toLowerCase().trim())) {
                        Intent intent = new Intent(NotificationsActivity.this, NewsDetailsActivity.class);
                        // Each details screen gets the flag and the item id, not the row data, so
                        // it has to load the item itself.
                        intent.putExtra("isFromNotification", true);
                        intent.putExtra("itemID", notification.getItemId());
                        NotificationsActivity.this.startActivity(intent);
                    } else if (notification.getType().toLowerCase().trim().equals("Event".toLowerCase().trim())) {
                        Intent intent = new Intent(NotificationsActivity.this, EventDetailsActivity.class);
                        intent.putExtra("isFromNotification", true);
                        intent.putExtra("itemID", notification.getItemId());
                        NotificationsActivity.this.startActivity(intent);
                    } else if (notification.getType().toLowerCase().trim().equals("Notification".toLowerCase().trim())) {
                        // plain notifications open no details screen
                    } else if (notification.getType().toLowerCase().trim().equals("Announcement".toLowerCase().trim())) {
                        Intent intent = new Intent(NotificationsActivity.this, AnnouncementDetailsActivity.class);
                        intent.putExtra("isFromNotification", true);
                        intent.putExtra("itemID", notification.getItemId());
                        NotificationsActivity.this.startActivity(intent);
                    } else if (notification.getType().toLowerCase().trim().equals("StudentLife".toLowerCase().trim())) {
                        Intent intent = new Intent(NotificationsActivity.this, StudentLifeDetailsActivity.class);
                        intent.putExtra("isFromNotification", true);
                        intent.putExtra("itemID", notification.getItemId());
                        NotificationsActivity.this.startActivity(intent);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        recyclerView.setAdapter(adapter);

        loadNotifications();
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
