/*
 * Shows one news item. The item comes either as a string map in the launching intent or, when the
 * screen is opened from a notification, from a backend fetch by itemID. showNews fills the title,
 * the HTML description, the formatted date and the image. It also wires up the full-screen image,
 * the text zoom and the share button, so newsItem must be set before it runs. Sharing downloads
 * the image through Picasso into a held Target, writes it as a JPEG in the cache directory, turns
 * it into a Uri and passes it to shareNews, which builds an ACTION_SEND chooser.
 */
package com.torvano.ack.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.ui.dialog.LoadingDialog;

import com.torvano.ack.R;
import com.torvano.ack.application.ACKApplication;
import com.torvano.ack.utils.ActivityHelper;
import com.torvano.ack.utils.AppUtils;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * An activity that displays a single site news item.
 *
 */
public class NewsDetailsActivity extends BaseActivity {

    //region declarations
    HashMap <String,String> newsItem;
    /**
     * Their click listeners are set in showNews, so they do nothing until an item has been shown.
     */
    ImageView shareButton,zoomInButton,zoomOutButton;
    private ImageView newsImage;
    TextView  descriptionView;
    // Picasso holds its targets weakly, so the share target is kept here until it is called.
    Target shareTarget;
    /**
     * In sp. textSize is the current description size, and the other two bound the zoom steps.
     */
    float textSize, minTextSize, maxTextSize;
    //endregion

    //region overriden methods
    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        getLayoutInflater ( ).inflate ( R.layout.activity_news_details , contentFrame );
        ActivityHelper.setup ( this );
        pageTitle.setText ( R.string.page_title_news_details );
        newsImage   = (ImageView) findViewById ( R.id.news_deatails_img );
        descriptionView = (TextView) findViewById ( R.id.news_deatails_text );
        zoomOutButton = (ImageView) findViewById ( R.id.zoomout );
        zoomInButton = (ImageView) findViewById ( R.id.zoomin );
        shareButton = (ImageView) findViewById ( R.id.shareThis );
        // getTextSize returns pixels, so AppUtils.pxToSp converts it to sp to match the
        // TypedValue.COMPLEX_UNIT_SP used when resizing.
        textSize = AppUtils.pxToSp(descriptionView.getTextSize ( ),NewsDetailsActivity.this );

        // With a 14sp start the bounds are 12 and 21.
        maxTextSize = textSize+7;
        minTextSize = textSize-2;

        // On this path newsItem stays null until the fetch answers, and showNews runs only from
        // the callback.
        if ( getIntent ( ).getBooleanExtra ( "isFromNotification" , false ) ) {
            loadNewsDetails ( );
        } else if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getIntent ( ).hasExtra ( "TRANSITION_NAME" ) ) {
            // The transition name must equal the one given to the shared element on the launching
            // screen. The enter animation is postponed until the Picasso callback in showNews
            // releases it.
            newsImage.setTransitionName ( getIntent ( ).getStringExtra ( "TRANSITION_NAME" ) );
            postponeEnterTransition ( );
            newsItem = ( HashMap <String, String> ) getIntent()
                                                     .getSerializableExtra ( "SELECTED_NEWS" );
            showNews ( );
        }
        else {
            // Used before Lollipop or when no transition name was passed.
            newsItem = ( HashMap <String, String> ) getIntent().getSerializableExtra ( "SELECTED_NEWS" );

            showNews ( );
        }



    }
    //endregion

    //region helper methods
    private void loadNewsDetails () {
        // The dialog is dismissed after showNews completes, and also on failure or an exception,
        // which leave the screen empty.
        LoadingDialog loadingDialog = new LoadingDialog ( NewsDetailsActivity.this );
        loadingDialog.setMessage ( "Loading..." );
        loadingDialog.show ( );
        // The itemID extra names the item to fetch. A null body makes getAsJsonObject throw, which
        // the catch handles by only closing the dialog.
        ACKApplication.getAckApi ( ).getNewsDetails ( getIntent ( ).getStringExtra ( "itemID" ))
                .enqueue ( new Callback < JsonObject > ( ) {
                    @Override
                    public void onResponse ( Call < JsonObject > call , Response < JsonObject > response ) {
                        try {
                            String[] keys = {"Id","Title","TitleAr","WebLink","Description","DescriptionAr","CreatedTime",
                                    "ImageUrl","ImageUrl2","IsActive","ValidityDate"};
                            // The same eleven-key flattening as the list screen, with absent or
                            // null values as a single space, so showNews reads the same map shape
                            // either way.
                            newsItem = new HashMap <> ( );
                            final JsonObject jsonObject=response.body ().getAsJsonObject ();

                            for ( int j =0; j<keys.length;j++){
                                if(jsonObject.has (keys[j] )){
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
                            showNews ( );
                            if ( loadingDialog.isShowing ( ) )
                                loadingDialog.dismiss ( );
                        } catch ( Exception e ) {
                            e.printStackTrace ( );
                            loadingDialog.dismiss ( );
                        }
                    }



                    @Override
                    public void onFailure ( Call < JsonObject > call , Throwable t ) {
                        loadingDialog.dismiss ( );
                    }
                } );
    }

    private void showNews(){

        ((TextView)findViewById ( R.id.news_deatails_title )).setText ( AppUtils.getLocalizedValue(newsItem,"Title","TitleAr"));

        // The description is rendered as HTML, and LinkMovementMethod makes its links tappable.
        descriptionView.setText ( Html.fromHtml ( AppUtils.getLocalizedValue(newsItem,"Description","DescriptionAr")));
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        Log.d ( "Description",AppUtils.getLocalizedValue(newsItem,"Description","DescriptionAr") );
        // Parses a timestamp such as yyyy-MM-ddTHH:mm:ss and shows it as the full month name, day
        // and year. A placeholder space or any other form fails to parse, and the date view then
        // keeps its layout text.
        SimpleDateFormat s = new SimpleDateFormat ( "yyyy-MM-dd'T'HH:mm:ss" );
        SimpleDateFormat format = new SimpleDateFormat ( "MMMM dd, yyyy" );

        String stringDate = newsItem.get ( "CreatedTime" );
        try {
            Date d = s.parse(stringDate);
            ((TextView)findViewById ( R.id.news_deatails_date )).setText ( format.format ( d ) );

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The image URL is a fixed base with the item's ImageUrl appended; the placeholder
        // drawable shows while loading and after an error.
        RequestCreator imageLoader = Picasso.get ( ).load ( "https://mob.campus.example/AppV2"+newsItem.get (  "ImageUrl" ) );

        imageLoader.placeholder ( R.drawable.shape_test_image );

        imageLoader.error ( R.drawable.shape_test_image );

        imageLoader.into ( newsImage , new com.squareup.picasso.Callback( )
        {
            @Override
            public void onSuccess ( ) {
                // Both outcomes release the postponed enter transition, so a failed image still
                // lets the screen animate in.
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
                    startPostponedEnterTransition ( );
            }

            @Override
            public void onError ( Exception e ) {
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
                    startPostponedEnterTransition ( );
            }

        } );
        findViewById ( R.id.news_deatails_img ).setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick ( View view ) {
                Intent i = new Intent ( NewsDetailsActivity.this , PhotoViewActivity.class );
                // PhotoViewActivity takes a list of item maps, so the single item is wrapped in a
                // one-element list.
                ArrayList<HashMap <String, String>> dataSetFullImg = new ArrayList <> (  );
                dataSetFullImg.add ( newsItem );
                i.putExtra ( "DATA_SET_FULL_IMG" , dataSetFullImg );
                startActivity ( i );
            }
        } );

        zoomInButton.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick ( View view ) {
                // Each tap changes the size by 1sp within the bounds. From 14sp, zoom in works
                // seven times up to 21 and zoom out twice down to 12.
                if ( textSize < maxTextSize ) {
                    // Clickability is switched off and back on around a synchronous size change.
                    zoomInButton.setClickable ( false );
                    zoomOutButton.setClickable ( false );
                    textSize = textSize + 1;
                    descriptionView.setTextSize ( TypedValue.COMPLEX_UNIT_SP , textSize );
                    zoomInButton.setClickable ( true );
                    zoomOutButton.setClickable ( true );

                }

            }
        } );

        zoomOutButton.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick ( View view ) {
                if ( textSize > minTextSize ) {
                    zoomInButton.setClickable ( false );
                    zoomOutButton.setClickable ( false );
                    textSize = textSize - 1;
                    descriptionView.setTextSize ( TypedValue.COMPLEX_UNIT_SP , textSize );
                    zoomInButton.setClickable ( true );
                    zoomOutButton.setClickable ( true );
                }

            }
        } );

        shareButton.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick ( View view ) {
                Picasso imageLoader = Picasso.get ( );
                RequestCreator iTarget = imageLoader.load ( "https://mob.campus.example/AppV2"+newsItem.get ( "ImageUrl" ) );
                // The Target is stored in shareTarget so that it stays referenced until Picasso
                // calls it.
                iTarget.into ( shareTarget = new Target ( ) {

                    @Override
                    public void onBitmapLoaded ( Bitmap bitmap , Picasso.LoadedFrom from ) {
                        // Save the image to the cache directory
                        File cacheDirectory = getCacheDir ( );
                        // Images go in an images folder under the app cache, which is created if
                        // missing.
                        File tmpFile = new File ( cacheDirectory , "images" );
                        if ( ! tmpFile.exists ( ) )
                            tmpFile.mkdir ( );
                        // The file name is fixed, so each share overwrites the previous image.
                        File file = new File ( tmpFile , "news" + ".jpg" );
                        FileOutputStream ostream = null;
                        try {
                            ostream = new FileOutputStream ( file );
                            // Compressed as JPEG at quality 90. If writing fails, the exception is
                            // logged and the file is still offered for sharing.
                            bitmap.compress ( Bitmap.CompressFormat.JPEG , 90 , ostream );
                        } catch ( Exception e ) {
                            e.printStackTrace ( );
                        } finally {

                            if ( ostream != null ) {
                                try {
                                    ostream.close ( );
                                } catch ( IOException ex ) {
                                    ex.printStackTrace ( );
                                }
                            }
                        }
                        Uri uri = null;

                        try {
                            // getUriForFile gives a content Uri under the given authority. If it
                            // throws or returns null, a file Uri for the same file is used.
                            uri = FileProvider.getUriForFile (
                                    NewsDetailsActivity.this , "com.torvano.ack.fileprovider" , file );
                            if ( uri == null )
                                uri = Uri.fromFile ( file );
                        } catch ( Exception e ) {
                            e.printStackTrace ( );
                            uri = Uri.fromFile ( file );
                        }
                        shareNews ( uri );
                    }

                    @Override
                    public void onBitmapFailed ( Exception e , Drawable errorDrawable ) {

                        // If the image cannot be loaded, the share goes ahead with text only.
                        shareNews ( null );
                    }

                    @Override
                    public void onPrepareLoad ( Drawable placeHolderDrawable ) {

                    }

                } );


            }
        } );
    }

    private void shareNews (Uri uri) {

        Intent share = new Intent ( );
        share.setAction ( Intent.ACTION_SEND );
        share.putExtra ( Intent.EXTRA_SUBJECT , AppUtils.getLocalizedValue(newsItem,"Title","TitleAr"));
        // getText().toString() drops the HTML formatting, so the shared text has the title, the
        // plain description and a fixed footer line.
        share.putExtra ( Intent.EXTRA_TEXT,
                         "\n"+AppUtils.getLocalizedValue(newsItem,"Title","TitleAr")+"\n\n"+
                                 descriptionView.getText ().toString ( )+
                                 "\n\n"+"Shared from Campus Mobile App"+"\n"+"http://www.campus.example/en/mobile-apps" );
        try {
            // An image share is typed image/jpeg and attaches the Uri as EXTRA_STREAM; a text-only
            // share is typed text/html.
            if ( uri != null ) {
                share.putExtra ( Intent.EXTRA_STREAM , uri );
                share.setType ( "image/jpeg" );
            } else {
                share.setType ( "text/html" );
            }
        }
        catch ( Exception e ) {
            e.printStackTrace ( );
            share.setType ( "text/plain" );
        } finally {
            // Runs in finally, so the chooser opens whether or not setting the type threw.
            startActivity ( Intent.createChooser ( share , "Share News ..." ) );
        }
    }

    //endregion

}
