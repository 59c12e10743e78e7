/*
 * Shows a grid of gallery categories fetched from the server for the "type" argument, and opens a
 * photo or video activity for the one tapped. onCreateView inflates the layout, shows a loading
 * dialog and enqueues the request. The callback fills the shared categories list, binds it to the
 * grid through GalleryCategoryAdapter and attaches the click handler. Both the success path and
 * the failure path close the dialog, and any exception while handling a response is passed to
 * onFailure. The fragment must have arguments holding a "type" string before its view is created.
 */
package app.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import app.ui.dialog.LoadingDialog;
import app.model.Category;
import app.ui.adapter.GalleryCategoryAdapter;

import com.torvano.ack.R;
import com.torvano.ack.activities.GalleryPhotoActivity;
import com.torvano.ack.activities.GalleryVideoActivity;
import com.torvano.ack.application.ACKApplication;
import com.torvano.ack.utils.ActivityHelper;
import com.torvano.ack.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhotoGalleryFragment extends Fragment {
     /**
      * Filled by the response callback and read by both the adapter and the click handler, so grid
      * position i is index i here.
      */
     ArrayList<Category> categories = new ArrayList<>();
     View rootView;
     /**
      * Created and shown in onCreateView, then closed by whichever callback path runs.
      */
     LoadingDialog loadingDialog;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ActivityHelper.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_gallery_videos, container, false);
        this.loadingDialog = new LoadingDialog(getActivity());
        this.loadingDialog.setMessage("Loading...");
        this.loadingDialog.show();
        // getArguments() must be non-null. The call runs asynchronously, so rootView is returned
        // before any data arrives.
        ACKApplication.getAckApi().getGalleryCategories(getArguments().getString("type")).enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    // An unsuccessful status skips the grid setup but still falls through to close
                    // the dialog.
                    if (response.isSuccessful()) {
                        // A missing body throws here, and the catch below routes that to
                        // onFailure.
                        JsonArray array = response.body().getAsJsonArray();
                        Log.d(AppUtils.TAG, "onResponse: Photo cats" + array.toString());
                        // A new view asks again, and its answer replaces the list.
                        PhotoGalleryFragment.this.categories.clear();
                        for (int i = 0; i < array.size(); i++) {
                            // Each element becomes a Category through Gson, and fields missing
                            // from the JSON stay null.
                            PhotoGalleryFragment.this.categories.add(new Gson().fromJson(array.get(i).getAsJsonObject(),Category.class));
                        }
                        Log.d(AppUtils.TAG, PhotoGalleryFragment.this.categories.size() + "onResponse: " + PhotoGalleryFragment.this.categories.toString());
                        GridView gridView = (GridView) PhotoGalleryFragment.this.rootView.findViewById(R.id.gridview_gallery_videos);
                        gridView.setAdapter(new GalleryCategoryAdapter(PhotoGalleryFragment.this.categories, PhotoGalleryFragment.this.rootView.getContext()));
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                Intent intent;
                                // Type "1" opens the photo activity, and any other value opens the
                                // video one. The argument is read again at tap time, so a null
                                // type throws here.
                                if (PhotoGalleryFragment.this.getArguments().getString("type").equals("1")) {
                                    intent = new Intent(PhotoGalleryFragment.this.getActivity(), GalleryPhotoActivity.class);
                                } else {
                                    intent = new Intent(PhotoGalleryFragment.this.getActivity(), GalleryVideoActivity.class);
                                }
                                // Sent as a String extra, which is null if the JSON had no
                                // CategoryID.
                                intent.putExtra("id", PhotoGalleryFragment.this.categories.get(i).getCategoryId());
                                PhotoGalleryFragment.this.startActivity(intent);
                            }
                        });
                    }
                    // Reached only when the parsing above did not throw; the catch closes it otherwise.
                    if (PhotoGalleryFragment.this.loadingDialog.isShowing()) {
                        PhotoGalleryFragment.this.loadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reuses the failure path, so the dialog is closed and the error is logged.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                try {
                    if (PhotoGalleryFragment.this.loadingDialog.isShowing()) {
                        PhotoGalleryFragment.this.loadingDialog.dismiss();
                    }
                    // A throw while logging the message is caught here and goes no further.
                    try {
                        Log.d(AppUtils.TAG, t.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
        return this.rootView;
    }
}
