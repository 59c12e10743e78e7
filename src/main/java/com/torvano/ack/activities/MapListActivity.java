/*
 * Lists the items of one map category. onCreate shows a loading dialog and asks the API for the
 * items of the category whose id came in the "id" extra. Each JSON object in the response becomes
 * a HashMap holding exactly four string columns, ItemId, Thumbimg, Url and Title. Each map is
 * appended to photoList and shown through MapListAdapter. Tapping a row opens MapPhotoViewActivity
 * with the whole list and the tapped position, so that screen can page through every item starting
 * at the chosen one.
 */
package com.torvano.ack.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.ui.adapter.MapListAdapter;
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

public class MapListActivity extends BaseActivity {

    /**
     * Rows are HashMaps inside an ArrayList, both Serializable, which lets the whole list travel
     * as one intent extra.
     */
    ArrayList<HashMap<String, String>> photoList = new ArrayList<>();
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        getLayoutInflater().inflate(R.layout.fragment_gallery_photos, contentFrame);

        ActivityHelper.setup( this );
        pageTitle.setText( R.string.page_title_map );


        loadingDialog = new LoadingDialog( this );
        loadingDialog.setMessage("Loading...");
        loadingDialog.show();

        // getStringExtra gives null when no "id" extra was sent, and the request is still made
        // with that value.
        ACKApplication.getAckApi().getMapItems(getIntent().getStringExtra("id")).enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse( Call<JsonArray> call, Response<JsonArray> response) {

                JsonArray jsonElements;


                HashMap<String, String> map;
                try {
                    // Logged before the success check, so a response without a body logs the text
                    // "null".
                    Log.d( AppUtils.TAG, String.valueOf(response.body()));
                    if (response.isSuccessful()) {
                        Log.d(AppUtils.TAG, " photo by id " + response.body().toString());
                         jsonElements = response.body().getAsJsonArray();

                        // Every row gets all four keys whatever the server sends:
                        // {"ItemId":7,"Title":null} becomes ItemId="7", Thumbimg=" ", Url=" ",
                        // Title=" ".
                        String[] columns = { "ItemId", "Thumbimg", "Url", "Title"};

                        for (int i = 0; i < jsonElements.size(); i++) {

                            // The cast throws for a non-object element; the outer catch prints it
                            // and the loop ends there.
                            JsonObject jsonElement = (JsonObject)jsonElements.get( i );

                            map = new HashMap<String, String>();

                            // Missing or null fields are stored as a single space
                            for( int j = 0; j < columns.length; j++){
                                if( jsonElement.has( columns[j]))
                                if( jsonElement.get( columns[j]).isJsonNull()){
                                    map.put(  columns[j], " " );
                                }else
                                    map.put(  columns[j], jsonElement.get( columns[j]).getAsString() );
                                else
                                    map.put(  columns[j], " " );
                            }


                            photoList.add(map);
                        }


                        final ListView listview = (ListView) findViewById(R.id.ListViewGalleryPhotos);


                        MapListAdapter imageAdapter = new MapListAdapter(photoList, MapListActivity.this);
                        listview.setAdapter(imageAdapter);



                        listview.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                                Intent intent = new Intent( MapListActivity.this , MapPhotoViewActivity.class );
                                // The extra keys match those MapPhotoViewActivity reads. Every row
                                // has Url and Thumbimg, so that screen loads each of these rows by
                                // its thumbnail first and then the full image.
                                intent.putExtra( "position_FULL_IMG", position );
                                intent.putExtra( "DATA_SET_FULL_IMG",photoList);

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
                    Log.d( AppUtils.TAG, t.getMessage());
                } catch ( Exception e ) {
                    e.printStackTrace();

                }

            }

        });

    }



}
