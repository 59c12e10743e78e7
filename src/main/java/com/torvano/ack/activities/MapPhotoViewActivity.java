/*
 * Shows a full-screen, swipeable set of photos. The list of string maps and the start position
 * come from intent extras, and PhotoPagerAdapter turns each map into a zoomable PhotoView loaded
 * by Picasso. The pager is a HackyViewPager whose lock state is saved in onSaveInstanceState and
 * read back in onCreate, so it survives recreation. Each page checks its map's keys in a set order
 * and appends the chosen path to one fixed base address.
 */
package com.torvano.ack.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torvano.ack.R;
import com.torvano.ack.utils.ActivityHelper;
import com.torvano.ack.utils.HackyViewPager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import uk.co.senab.photoview.PhotoView;

import java.util.ArrayList;
import java.util.HashMap;

public class MapPhotoViewActivity extends BaseActivity {

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );



        /* start for full screen */

        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        /* end for full screen */


        setContentView( R.layout.activity_photo_view );

        ActivityHelper.setup( this );

        viewPager = (HackyViewPager) findViewById(R.id.view_pager);
        // Replaces the inflated layout, so the pager alone fills the window.
        setContentView(viewPager);

        // An unchecked cast of the list that MapListActivity sends under this key; the adapter
        // keeps that same list object.
        PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter((ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("DATA_SET_FULL_IMG"));

        viewPager.setAdapter(photoPagerAdapter);

        // Opens at the tapped row, or at page 0 without the extra; it is set after the adapter so
        // the position falls within its count.
        viewPager.setCurrentItem(getIntent().getIntExtra("position_FULL_IMG", 0));


        // Only a recreated activity carries a saved lock state; a fresh launch keeps the pager's
        // own default.
        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean("isLocked", false);
            ((HackyViewPager) viewPager).setLocked(isLocked);
        }
    }




    /**
     * Declared as ViewPager although it holds a HackyViewPager, so lock access goes through casts.
     */
    private ViewPager viewPager;



    private boolean isHackyPager() {
        return viewPager != null && viewPager instanceof HackyViewPager;
    }

    @Override
    protected void onSaveInstanceState( Bundle outState) {
        if (isHackyPager()) {
            // Saved under the same "isLocked" key that onCreate reads back.
            outState.putBoolean("isLocked", ((HackyViewPager) viewPager).isLocked());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds one PhotoView per page from the image keys of that row.
     */
    class PhotoPagerAdapter extends PagerAdapter {

        /**
         * The list passed in, indexed by page position; getCount returns its size.
         */
        ArrayList<HashMap<String, String>> items;



        /**
         * Returns the view shown for the specified position.
         */
        @Override
        public View instantiateItem(ViewGroup container, final int position) {


            // A new placeholder colour drawable is made for every page.
            ColorDrawable mDefaultBackground = new ColorDrawable(ContextCompat.getColor(MapPhotoViewActivity.this, R.color.black_minus));
            PhotoView imageView = new PhotoView(container.getContext());
            // Keys are tried in the order Image, ImageUrl, Url, and the first one present decides
            // which path is appended to the base address.
            if(items.get( position).containsKey("Image")) {

                RequestCreator requestCreator = Picasso.get().load("https://mob.campus.example/v2" +items.get( position).get("Image"));

                requestCreator.placeholder( mDefaultBackground );
                requestCreator.error( R.drawable.shape_test_image );
                requestCreator.noFade();
                requestCreator.into(imageView );

            }
            else if(items.get( position).containsKey("ImageUrl")) {

                RequestCreator requestCreator = Picasso.get().load("https://mob.campus.example/v2" +items.get( position).get("ImageUrl"));

                requestCreator.placeholder( mDefaultBackground );
                requestCreator.error( R.drawable.shape_test_image );
                requestCreator.noFade();
                requestCreator.into(imageView );

            }
            else if(items.get( position).containsKey("Url")) {
                // A row from MapListActivity has Url and Thumbimg but no Image or ImageUrl, so it
                // always lands here, with the thumbnail loaded first under the placeholder and
                // error image.
                if(items.get( position).containsKey("Thumbimg")) {

                    // Show the thumbnail first, then load the full image
                    RequestCreator requestCreator = Picasso.get().load("https://mob.campus.example/v2" +items.get( position).get("Thumbimg"));

                    requestCreator.placeholder( mDefaultBackground );
                    requestCreator.error( R.drawable.shape_test_image );
                    requestCreator.noFade();
                    requestCreator.into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {

                            RequestCreator requestCreator = Picasso.get().load("https://mob.campus.example/v2" +items.get( position).get("Url"));

                            // noPlaceholder leaves the thumbnail in the view while the full image
                            // loads, instead of resetting it to a placeholder.
                            requestCreator.noPlaceholder();
                            requestCreator.noFade();
                            requestCreator.into( imageView );

                        }

                        @Override
                        public void onError( Exception e) {
                            // the full image is still asked for
                            onSuccess();
                        }
                    } );


                }
                else {

                    RequestCreator requestCreator = Picasso.get().load("https://mob.campus.example/v2" +items.get( position).get("Url"));

                    requestCreator.placeholder( mDefaultBackground );
                    requestCreator.error( R.drawable.shape_test_image );
                    requestCreator.noFade();
                    requestCreator.into(imageView );

                }
            }
            else {

                // Fallback for a row that has none of the keys Image, ImageUrl or Url.
                RequestCreator requestCreator = Picasso.get().load("https://mob.campus.example/v2" +items.get( position).get("ImageUrl"));

                requestCreator.placeholder( mDefaultBackground );
                requestCreator.error( R.drawable.shape_test_image );
                requestCreator.noFade();
                requestCreator.into(imageView );

            }
            // Each page fills the pager in both directions.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);




            return imageView;
        }

        /**
         * Removes the specified view from its container. This method is called by the
         * ViewPager.The container object is the ViewPager in this case.
         */



        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view, which instantiateItem returned as its key object.
            container.removeView((View) object);
        }

        /**
         * Determines whether a page View is associated with a specific key object.
         * This method is required for a PagerAdapter to function properly.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches because instantiateItem returns the PhotoView itself as the page key.
            return view == object;
        }

        /**
         * Returns the number of pages to be displayed in the ViewPager.
         * @return integer value of the pages as defined in the DataSet.
         */
        @Override
        public int getCount() {
            return items.size();
        }




        public PhotoPagerAdapter(ArrayList<HashMap<String, String>> items) {
            this.items = items;

        }
    }

}
