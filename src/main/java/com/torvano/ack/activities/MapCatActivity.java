/*
 * Shows map categories in a grid. onCreate shows a loading dialog and asynchronously fetches a
 * JSON array from the API, and Gson converts each element into a Category. On a successful
 * response the grid gets a GalleryCategoryListAdapter over items, and tapping a cell opens
 * MapListActivity with that category's id as the "id" extra. The dialog is dismissed after a
 * response or a failure, and a separate button opens MapWebActivity.
 */
package com.torvano.ack.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import app.ui.adapter.GalleryCategoryListAdapter;
import app.ui.dialog.LoadingDialog;
import app.model.Category;

import com.torvano.ack.R;
import com.torvano.ack.application.ACKApplication;
import com.torvano.ack.utils.ActivityHelper;
import com.torvano.ack.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapCatActivity extends BaseActivity {

    /**
     * Filled by the response callback and shared with the adapter and the click listener, which
     * both index it by grid position.
     */
    ArrayList<Category> items = new ArrayList<>();
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );


        getLayoutInflater().inflate(R.layout.activity_map_new, contentFrame);

        ActivityHelper.setup( this );
        pageTitle.setText( R.string.page_title_map );

        loadingDialog = new LoadingDialog( this );
        loadingDialog.setMessage("Loading...");
        loadingDialog.show();


        // Retrofit's enqueue runs the request off the main thread and on Android calls back on the
        // main thread, so the callbacks can touch views directly.
        ACKApplication.getAckApi().getMapCategories().enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse( Call<JsonArray> call, Response<JsonArray> response) {

                JsonArray jsonElements;
                Gson gson = new Gson();

                try {

                    // An unsuccessful status skips parsing and leaves the grid without an adapter;
                    // the dialog is still dismissed below.
                    if (response.isSuccessful()) {
                         jsonElements = response.body().getAsJsonArray();
                        Log.d( AppUtils.TAG, "onResponse: Photo cats" + jsonElements.toString() );

                        for (int i = 0; i < jsonElements.size(); i++) {



                            // Each element is read as a JSON object; any other element throws, and
                            // the catch below skips building the grid.
                            items.add( gson.fromJson(jsonElements.get(i).getAsJsonObject(), Category.class));
                        }
                        Log.d( AppUtils.TAG, items.size() + "onResponse: " + items.toString() );



                        // Grid view


                        GridView gridview = (GridView) findViewById(R.id.gridview_gallery_videos);

                        GalleryCategoryListAdapter imageAdapter = new GalleryCategoryListAdapter(items, MapCatActivity.this);
                        gridview.setAdapter(imageAdapter);



                        gridview.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                                Intent intent = new Intent( MapCatActivity.this , MapListActivity.class );
                                // A grid position indexes items directly because the adapter was
                                // built on this same list in the same order.
                                intent.putExtra( "id",items.get(position).getCategoryId());

                                startActivity( intent );
                            }
                        });

                    }

                    if( loadingDialog.isShowing() ){
                        loadingDialog.dismiss();
                    }
                } catch ( Exception e ) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure( Call<JsonArray> call, Throwable t) {
                try {

                    if( loadingDialog.isShowing() ){
                        loadingDialog.dismiss();
                    }
                    // The inner try keeps a logging failure contained; Log.d throws when given a
                    // null message, as from a Throwable without one.
                    try {
                        Log.d( AppUtils.TAG, t.getMessage());
                    } catch ( Exception e ) {
                        e.printStackTrace();
                    }
                } catch ( Exception e ) {
                    e.printStackTrace();
                }


            }
        });



        findViewById(R.id.goToPlace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent( MapCatActivity.this , MapWebActivity.class ));
            }
        });


    }


}
