/*
 * Shows a grid of gallery videos fetched from the server and plays the one tapped. When the
 * YouTube app is installed the video plays in its standalone player; otherwise an ACTION_VIEW
 * intent opens the video's URL. onCreateView shows a loading dialog, checks once for the YouTube
 * package and enqueues the request. The callback turns each JSON object into a map with the keys
 * videourl, YT_ID and YT_THUMB, adds it to the shared videos list and binds the list to the grid
 * through GalleryVideosAdapter. Any exception while handling the response goes to onFailure, which
 * closes the dialog.
 */
package app.gallery;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import app.ui.dialog.LoadingDialog;
import app.ui.adapter.GalleryVideosAdapter;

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

public class VideoGalleryFragment extends Fragment {
     /**
      * Each map holds videourl, YT_ID and YT_THUMB, and grid positions index this list.
      */
     ArrayList<HashMap<String, String>> videos = new ArrayList<>();
     View rootView;
     LoadingDialog loadingDialog;
     /**
      * Set once per view creation, before the request, and read at tap time to pick the player.
      */
     boolean isYoutubeInstalled = false;

    public static String extractYoutubeId(String url) {
        Matcher matcher = Pattern.compile("(?:youtube(?:-nocookie)?\\.com\\/(?:[^\\/\\n\\s]+\\/\\S+\\/|(?:v|e(?:mbed)?)\\/|\\S*?[?&]v=)|youtu\\.be\\/)([a-zA-Z0-9_-]{11})", Pattern.CASE_INSENSITIVE).matcher(url);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ActivityHelper.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package it can't find, and that case is
     * reported as not installed. The fragment must be attached, because the check goes through
     * getActivity().
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager packageManager = getActivity().getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_gallery_videos, container, false);
        this.loadingDialog = new LoadingDialog(getActivity());
        this.loadingDialog.setMessage("Loading...");
        this.loadingDialog.show();
        this.isYoutubeInstalled = isAppInstalled("com.google.android.youtube");
        // The call returns at once, and the list and grid are filled later in the callback.
        ACKApplication.getAckApi().getGalleryVideos().enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    if (response.isSuccessful()) {
                        JsonArray array = response.body().getAsJsonArray();
                        Log.d("CrashlyticsCore", "onResponse: videos " + array.toString());
                        // A new view asks again, and its answer replaces the list.
                        VideoGalleryFragment.this.videos.clear();
                        for (int i = 0; i < array.size(); i++) {
                            // The cast throws if an element is not a JSON object, which ends
                            // handling of the whole response through the catch below.
                            JsonObject jsonObject = (JsonObject) array.get(i);
                            HashMap<String, String> video = new HashMap<>();
                            // Each field is read in its own try, so a missing or null value gives
                            // an empty string for that key alone while the other keys are still
                            // filled.
                            try {
                                video.put("videourl", jsonObject.get("Url").getAsString());
                            } catch (Exception e) {
                                e.printStackTrace();
                                video.put("videourl", "");
                            }
                            try {
                                // A URL with no YouTube id throws nothing here: extractYoutubeId
                                // returns null and the map stores null, not an empty string.
                                video.put("YT_ID", VideoGalleryFragment.extractYoutubeId(jsonObject.get("Url").getAsString()));
                            } catch (Exception e) {
                                e.printStackTrace();
                                video.put("YT_ID", "");
                            }
                            try {
                                video.put("YT_THUMB", jsonObject.get("Thumbimg").getAsString());
                            } catch (Exception e) {
                                e.printStackTrace();
                                video.put("YT_THUMB", "");
                            }
                            Log.d(AppUtils.TAG, video.get("videourl") + " id " + video.get("YT_ID") + " thumb " + video.get("YT_THUMB"));
                            VideoGalleryFragment.this.videos.add(video);
                            GridView gridView = (GridView) VideoGalleryFragment.this.rootView.findViewById(R.id.gridview_gallery_videos);
                            final GalleryVideosAdapter adapter = new GalleryVideosAdapter(VideoGalleryFragment.this.videos, VideoGalleryFragment.this.rootView.getContext());
                            gridView.setAdapter(adapter);
                            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                    Intent intent;
                                    // With the app present, the video plays by YT_ID from 0 ms,
                                    // with autoplay on and lightbox mode off.
                                    if (VideoGalleryFragment.this.isYoutubeInstalled) {
                                        intent = YouTubeStandalonePlayer.createVideoIntent(VideoGalleryFragment.this.getActivity(), "YOUR_CLIENT_ID.apps.googleusercontent.com", VideoGalleryFragment.this.videos.get(position).get("YT_ID"), 0, true, false);
                                    } else {
                                        // autoplay=1 is added to the URL's query, or starts one.
                                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adapter.getItem(position).get("videourl")).buildUpon().appendQueryParameter("autoplay", "1").build());
                                    }
                                    VideoGalleryFragment.this.startActivity(intent);
                                }
                            });
                        }
                    }
                    // Reached only when the parsing above did not throw; the catch closes it otherwise.
                    if (VideoGalleryFragment.this.loadingDialog.isShowing()) {
                        VideoGalleryFragment.this.loadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Routes to onFailure, so the dialog is closed and the error is logged.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                try {
                    if (VideoGalleryFragment.this.loadingDialog.isShowing()) {
                        VideoGalleryFragment.this.loadingDialog.dismiss();
                    }
                    // This sits inside the try, so a throw while logging the message is caught.
                    Log.d(AppUtils.TAG, t.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return this.rootView;
    }
}
