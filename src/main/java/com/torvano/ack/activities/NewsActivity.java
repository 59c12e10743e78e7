/*
 * Shows a paged list of news items fetched from the backend and opens the detail screen for a
 * tapped item. onCreate builds the list with a loading footer and requests page 1. Each successful
 * response flattens the JSON objects into string maps appended to newsItems, which the adapter
 * reads directly. A scroll listener calls loadNews again when the footer comes fully into view.
 * The isLoading, lastPageReached and currentPage fields are shared between the scroll listener and
 * the Retrofit callbacks, and they keep requests sequential and stop them after an empty,
 * duplicate, failed or unreadable page.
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
 * An activity that displays site news list from backend.
 *
 */

public class NewsActivity extends BaseActivity {


    //region declarations
    LoadingDialog loadingDialog;
    /**
     * Backs the adapter directly, so items appended here appear after notifyDataSetChanged. Each
     * map holds all eleven keys listed in loadNews, with missing or null values stored as a single
     * space.
     */
    ArrayList <HashMap <String,String>> newsItems = new ArrayList <HashMap <String,String>> ( );
    /**
     * Its footer row is the pagination spinner, so the adapter's count is always one more than
     * newsItems while the footer is attached.
     */
    ListView  newsList;
    ProgressBar footerProgress;
    /**
     * The next page to request, starting at 1 and raised by one only after a page is fully added.
     */
    int currentPage = 1;
    /**
     * Once set, loadNews returns at once, and nothing in this class clears it.
     */
    boolean lastPageReached = false;
    /**
     * Set just before a request is queued and cleared on a complete page or a network failure;
     * while it is set, further loadNews calls return without a request.
     */
    boolean isLoading = false;
    NewsAdapter newsAdapter;
    boolean isCreated;
    /**
     * The highest news Id seen so far, persisted through AppUtils so it lasts past this screen.
     */
    int lastNewsId=0;
    //endregion


    //region overriden methods
    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        isCreated = true;
        getLayoutInflater ( ).inflate ( R.layout.activity_news , contentFrame );
        ActivityHelper.setup ( this );
        pageTitle.setText ( R.string.page_title_news );
        try {
            // If the stored value is not a number, lastNewsId keeps its default of 0, and every
            // listed Id above 0 is then saved as the newest.
            lastNewsId = Integer.parseInt ( AppUtils.getLastNewsId ( NewsActivity.this ));
        } catch (NumberFormatException e) {
            e.printStackTrace (   );
        }
        newsList = ( ListView ) findViewById ( R.id.listViewNews );
        footerProgress = ( ProgressBar ) LayoutInflater.from ( this ).inflate ( R.layout.footer_news_list_pagination_loading , null );

        loadingDialog = new LoadingDialog ( NewsActivity.this );
        loadingDialog.setMessage ( "Loading..." );
        // Covers the first page only; later pages show the footer spinner instead.
        loadingDialog.show ( );
        // The footer is added before setAdapter because pre-KitKat ListView accepts footers only
        // before an adapter is set. It is not selectable, so a tap on it opens nothing.
        newsList.addFooterView ( footerProgress , null , false );

        newsAdapter =new NewsAdapter ( newsItems , NewsActivity.this );
         newsList.setAdapter ( newsAdapter );





        newsList.setOnItemClickListener (
                new AdapterView.OnItemClickListener ( ) {
                    @Override
                    public void onItemClick ( AdapterView <?> parent , View view , int position , long id ) {
                        // The position indexes newsItems directly because the list has no header
                        // views, and the unselectable footer never reaches this listener.
                        HashMap <String, String> news = newsItems.get ( position );
                        Intent i = new Intent ( NewsActivity.this , NewsDetailsActivity.class );

                        // The whole map is passed as a Serializable extra, which the detail screen
                        // reads back under the same key.
                        i.putExtra ( "SELECTED_NEWS" , news );
                        startActivity ( i );
                    }
                }
                                             );
        newsList.setOnScrollListener ( new AbsListView.OnScrollListener ( ) {
            @Override
            public void onScrollStateChanged ( AbsListView view , int scrollState ) {

            }

            @Override
            public void onScroll ( AbsListView view , int firstVisibleItem , int visibleItemCount ,
                                   int totalItemCount ) {
                // getAdapter returns the footer-wrapped adapter, so this fires once the footer row
                // is fully on screen. onScroll fires repeatedly, and the isLoading guard in
                // loadNews keeps this to one request at a time.
                if ( newsList.getLastVisiblePosition ( ) == newsList.getAdapter ( ).getCount ( ) - 1
                        &&
                        newsList.getChildAt ( newsList.getChildCount ( ) - 1 )
                                .getBottom ( ) <= newsList.getHeight ( ) ) {
                    // It is scrolled all the way down here
                    loadNews ( );
                }

            }
        } );

        loadNews ( );
    }

    @Override
    protected void onResume ( ) {
        super.onResume ( );
        // If onResume runs on an instance whose onCreate did not set isCreated, the activity
        // finishes and starts itself again with the same intent.
        if (!isCreated) {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }
    //endregion

    //region helper methods
    public void loadNews () {
        if ( isLoading ) {
            Log.d(AppUtils.TAG,"already Refreshing" );
            return;
        }
        else if ( lastPageReached ) {
            Log.d(AppUtils.TAG,"page over : return" );
        return;
       }
        else{
            // Page 1 relies on the dialog from onCreate, so the footer spinner is made visible
            // only for later pages.
            if ( currentPage > 1 )
                footerProgress.setVisibility ( View.VISIBLE );
            isLoading = true;
            // The page number is sent as a string, so the second call asks for page "2".
            ACKApplication.getAckApi ( ).getNews ( String.valueOf ( currentPage ) )
                    .enqueue ( new Callback < JsonArray > ( ) {
                @Override
                public void onResponse ( Call < JsonArray > call , Response < JsonArray > response ) {
                    try {
                        if ( response.isSuccessful ( ) ) {
                            Log.d(AppUtils.TAG,response.body ().toString ( ) );
                            final JsonArray jsonArray = response.body ( ).getAsJsonArray ( );
                            // An empty array means the server has no more pages. Pagination stops,
                            // the scroll listener and footer are removed, and the dialog is
                            // closed.
                            if ( jsonArray.size ( ) == 0||jsonArray.isJsonNull () ) {
                                lastPageReached = true;
                                newsList.setOnScrollListener ( null );
                                footerProgress.setVisibility ( View.GONE );
                                newsList.removeFooterView ( footerProgress );
                                loadingDialog.dismiss ( );
                                return;
                            }
                            String[] keys = {"Id","Title","TitleAr","WebLink","Description","DescriptionAr","CreatedTime",
                                            "ImageUrl","ImageUrl2","IsActive","ValidityDate"};
                            // Each element is cast to JsonObject, so a non-object element throws
                            // and ends pagination through the catch below.
                            for ( int i = 0; i < jsonArray.size ( ); i++ ) {
                                final JsonObject jsonObject = ( JsonObject ) jsonArray.get ( i );
                                final HashMap <String,String> newsItem = new HashMap <> ( );
                                // Every one of the eleven keys is stored, so later lookups never
                                // return null; an absent key or a JSON null becomes a single
                                // space.
                                for ( int j =0; j<keys.length;j++){
                                    if(jsonObject.has ( keys[j] )){
                                        if(jsonObject.get ( keys[j]).isJsonNull () ){
                                            newsItem.put(keys[j], " ");
                                        }
                                        else{
                                            newsItem.put(keys[j], jsonObject.get ( keys[j]).getAsString ());
                                        }
                                    }
                                    else{
                                        newsItem.put(keys[j], " ");
                                    }
                                }
                                // A linear scan over all listed items. An Id already present means
                                // the server is repeating items, so pagination ends there. Items
                                // from this page added before the repeat stay in newsItems.
                                for ( int j = 0; j < newsItems.size ( ); j++ ) {
                                    if ( newsItem.get ( "Id" ).equals ( newsItems.get(j).get ( "Id" ) ) ) {
                                        lastPageReached=true;
                                        newsList.setOnScrollListener ( null );
                                        footerProgress.setVisibility ( View.GONE );
                                        newsList.removeFooterView ( footerProgress );
                                        loadingDialog.dismiss ( );
                                        return;
                                    }
                                }
                                // A non-numeric Id (including the " " placeholder) throws
                                // NumberFormatException. The catch below logs it, drops the
                                // rest of the page and ends pagination.
                                if(Integer.parseInt ( newsItem.get ( "Id" ) )>lastNewsId){
                                    // Only a larger Id replaces the stored one. With 40 stored and
                                    // a page of Ids 42 then 41, 42 is saved and 41 leaves it
                                    // unchanged.
                                    AppUtils.setLastNewsId(NewsActivity.this,newsItem.get ( "Id" ));
                                    lastNewsId = Integer.parseInt ( newsItem.get ( "Id" ) );


                                }
                                newsItems.add ( newsItem );
                            }


                            // Raised only after the whole page is added, so a page that fails
                            // partway is not skipped but ends pagination instead.
                            currentPage++;
                            // Redraws the list from newsItems, which the adapter holds as its
                            // data.
                            newsAdapter.notifyDataSetChanged ( );
                            footerProgress.setVisibility ( View.GONE );
                            isLoading = false;
                            if ( loadingDialog.isShowing ( ) )
                                loadingDialog.dismiss ( );
                        }
                        else{
                            // A non-2xx response is treated like the end of the list.
                            lastPageReached = true;
                            newsList.setOnScrollListener ( null );
                            footerProgress.setVisibility ( View.GONE );
                            newsList.removeFooterView ( footerProgress );
                            loadingDialog.dismiss ( );
                        }

                    } catch ( Exception e ) {
                        e.printStackTrace ( );
                        // A page that can't be read ends pagination as an error response does;
                        // the items read before it stay listed.
                        lastPageReached = true;
                        newsList.setOnScrollListener ( null );
                        footerProgress.setVisibility ( View.GONE );
                        newsList.removeFooterView ( footerProgress );
                        loadingDialog.dismiss ( );
                    }


                }

                @Override
                public void onFailure (Call < JsonArray > call , Throwable t ) {

                    try {
                        // A network failure leaves lastPageReached and currentPage unchanged, so
                        // the next scroll to the bottom asks for the same page again.
                        footerProgress.setVisibility ( View.GONE );
                        isLoading = false;
                        if ( loadingDialog.isShowing ( ) )
                            loadingDialog.dismiss ( );
                    } catch ( Exception e ) {
                        e.printStackTrace ( );
                    }
                }
            } );
    }
    }
    //endregion

}
