/*
 * Lists the videos of one gallery, whose id comes from the "id" extra, in a grid. Each item's
 * "Url" is stored in a map along with the YouTube id that extractYoutubeId pulls from it and a
 * thumbnail address built from that id. The maps go into videoList for GalleryVideosAdapter.
 * Whether the YouTube app is installed is checked once in onCreate, and on each tap that decides
 * between the standalone player and a plain view intent. As in the photo list, errors in the
 * response handler go to onFailure, which closes the dialog and logs.
 */
package com.torvano.ack.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import app.ui.adapter.GalleryVideosAdapter;
import app.ui.dialog.LoadingDialog;

import com.torvano.ack.R;
import com.torvano.ack.application.ACKApplication;
import com.torvano.ack.utils.ActivityHelper;
import com.torvano.ack.utils.AppUtils;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalleryVideoActivity extends BaseActivity {

    LoadingDialog progressDialog;

    ArrayList<HashMap<String, String>> videoList = new ArrayList<>();

    /**
     * Set once in onCreate, before the request, and not checked again afterwards.
     */
    boolean youtubeInstalled = false;

    /**
     * Returns the 11-character id that follows a youtube.com or youtube-nocookie.com path such as
     * /embed/ or /v/, a v= query parameter, or youtu.be/. Letter case is ignored, and only the
     * first match is used. For example, "youtu.be/abcdefghijk?t=5" gives "abcdefghijk". Returns
     * null when nothing matches.
     */
    public static String extractYoutubeId(String url) {
        Pattern pattern = Pattern.compile(
                "(?:youtube(?:-nocookie)?\\.com\\/(?:[^\\/\\n\\s]+\\/\\S+\\/|(?:v|e(?:mbed)?)\\/|\\S*?[?&]v=)|youtu\\.be\\/)([a-zA-Z0-9_-]{11})",
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    /**
     * Asks PackageManager for the package's info. NameNotFoundException is taken to mean the
     * package is not installed.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.fragment_gallery_videos, contentFrame);
        ActivityHelper.setup(this);
        pageTitle.setText(R.string.page_title_video);

        progressDialog = new LoadingDialog(GalleryVideoActivity.this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        youtubeInstalled = isPackageInstalled("com.google.android.youtube");

        ACKApplication
                .getAckApi()
                .getGalleryItems(getIntent().getStringExtra("id"))
                .enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {

                        try {

                            if (response.isSuccessful()) {

                                JsonObject item;
                                // A null body on a successful response throws here, and the catch
                                // passes it to onFailure.
                                JsonArray data = response.body().getAsJsonArray();

                                for (int i = 0; i < data.size(); i++) {
                                    item = (JsonObject) data.get(i);
                                    HashMap<String, String> hm = new HashMap<>();

                                    // An item without "Url" throws and stops the loop, but items
                                    // added before it stay in videoList.
                                    hm.put("videourl", item.get("Url").getAsString());
                                    // YT_ID is null when the URL holds no id that the pattern
                                    // recognises.
                                    hm.put("YT_ID", extractYoutubeId(item.get("Url").getAsString()));
                                    hm.put("YT_THUMB", "http://img.youtube.com/vi/" + hm.get("YT_ID") + "/default.jpg");

                                    Log.d(AppUtils.TAG, hm.get("videourl") + " id " + hm.get("YT_ID") + " thumb " + hm.get("YT_THUMB"));
                                    videoList.add(hm);

                                    // The grid's adapter and click listener are set again on every
                                    // pass. After the loop, the grid holds the adapter from the
                                    // last pass, which wraps the whole videoList.
                                    GridView gv = (GridView) findViewById(R.id.gridview_gallery_videos);
                                    GalleryVideosAdapter adapter = new GalleryVideosAdapter(
                                            videoList, GalleryVideoActivity.this
                                    );

                                    gv.setAdapter(adapter);

                                    gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // With the YouTube app installed, the intent from
                                            // YouTubeStandalonePlayer.createVideoIntent(...) is started with the tapped
                                            // item's YT_ID. Otherwise, the stored URL with
                                            // autoplay=1 added to its query is opened through
                                            // ACTION_VIEW.
                                            if (youtubeInstalled) {
                                                // The arguments after the id are a start time of 0
                                                // ms, autoplay on and lightbox mode off.
                                                Intent yt = YouTubeStandalonePlayer.createVideoIntent(
                                                        GalleryVideoActivity.this,
                                                        "YOUR_CLIENT_ID.apps.googleusercontent.com",
                                                        videoList.get(position).get("YT_ID"),
                                                        0,
                                                        true,
                                                        false

                                                );
                                                startActivity(yt);

                                            } else {
                                                // This branch reads the URL through
                                                // adapter.getItem(position), while the player branch
                                                // reads videoList directly.
                                                startActivity(new Intent(
                                                        Intent.ACTION_VIEW,
                                                        Uri.parse(adapter.getItem(position).get("videourl")).buildUpon().appendQueryParameter("autoplay", "1").build()
                                                ));
                                            }
                                        }
                                    });
                                }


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
