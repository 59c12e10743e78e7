/*
 * Shows a full-screen, swipeable set of images passed in an intent extra as a list of string maps,
 * opening at the position given in a second extra. Each page is a zoomable PhotoView that Picasso
 * fills from a fixed base address plus a path chosen by key, in the order Image, ImageUrl, then
 * Url. For Url, a Thumbimg thumbnail can load first and be replaced by the full image. The
 * HackyViewPager lock flag is saved in onSaveInstanceState and restored in onCreate so it survives
 * recreation.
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

public class PhotoViewActivity extends BaseActivity {

    private ViewPager mViewPager;

    /**
     * True only when the pager exists and is a HackyViewPager; onSaveInstanceState checks it
     * before casting.
     */
    @SuppressWarnings("ConstantConditions")
    private boolean isViewPagerHacky() {
        return mViewPager != null && mViewPager instanceof HackyViewPager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is requested before any content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_view);

        ActivityHelper.setup(this);
        // The view with this id must be a HackyViewPager, or the cast throws ClassCastException.
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);

        setContentView(mViewPager);
        // One map per page, each holding one or more of the image-path keys checked in
        // instantiateItem.
        ArrayList<HashMap<String, String>> items = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("DATA_SET_FULL_IMG");
        mViewPager.setAdapter(new ImagePagerAdapter(items));
        // Set after the adapter so the position refers to its pages; a missing extra opens the
        // first image.
        mViewPager.setCurrentItem(getIntent().getIntExtra("position_FULL_IMG", 0));

        // Only on recreation. A missing key restores the pager as unlocked.
        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean("isLocked", false);
            ((HackyViewPager) mViewPager).setLocked(isLocked);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (isViewPagerHacky()) {
            outState.putBoolean("isLocked", ((HackyViewPager) mViewPager).isLocked());
        }
        super.onSaveInstanceState(outState);
    }

    class ImagePagerAdapter extends PagerAdapter {

        ArrayList<HashMap<String, String>> items;

        public ImagePagerAdapter(ArrayList<HashMap<String, String>> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // One page per map, in list order.
            return items.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            // A new colour drawable for each page, used as the placeholder while that page loads.
            ColorDrawable cd = new ColorDrawable(ContextCompat.getColor(PhotoViewActivity.this, R.color.black_minus));
            final PhotoView photoView = new PhotoView(container.getContext());

            // The first key found decides the source: Image, then ImageUrl, then Url. The map
            // value is appended as is to the base address.
            if (items.get(position).containsKey("Image")) {
                RequestCreator picassoBuilder = Picasso.get().load("https://mobile.college.example/v2" + items.get(position).get("Image"));
                picassoBuilder.placeholder(cd);
                // A failed load shows the error drawable; noFade makes the image appear without a
                // fade-in.
                picassoBuilder.error(R.drawable.shape_test_image);
                picassoBuilder.noFade();
                picassoBuilder.into(photoView);

            } else if (items.get(position).containsKey("ImageUrl")) {
                RequestCreator picassoBuilder = Picasso.get().load("https://mobile.college.example/v2" + items.get(position).get("ImageUrl"));
                picassoBuilder.placeholder(cd);
                picassoBuilder.error(R.drawable.shape_test_image);
                picassoBuilder.noFade();
                picassoBuilder.into(photoView);
            } else if (items.get(position).containsKey("Url")) {

                // The full image is requested once the thumbnail load ends, so it replaces the
                // thumbnail (or its error image) already on screen.
                if (items.get(position).containsKey("Thumbimg")) {
                    // show the thumbnail first, then swap in the full image
                    RequestCreator picassoBuilder = Picasso.get().load("https://mobile.college.example/v2" + items.get(position).get("Thumbimg"));
                    picassoBuilder.placeholder(cd);
                    picassoBuilder.error(R.drawable.shape_test_image);
                    picassoBuilder.noFade();
                    picassoBuilder.into(photoView, new Callback() {
                        @Override
                        public void onSuccess() {
                            RequestCreator picassoBuilder = Picasso.get().load("https://mobile.college.example/v2" + items.get(position).get("Url"));
                            // No placeholder and no error drawable, so the thumbnail already shown
                            // stays until the full image arrives, and stays if that load fails.
                            picassoBuilder.noPlaceholder();
                            picassoBuilder.noFade();
                            picassoBuilder.into(photoView);
                        }

                        @Override
                        public void onError(Exception e) {
                            // the full image is still asked for
                            onSuccess();
                        }
                    });
                } else {
                    // With no thumbnail, Url loads directly with the same placeholder and error
                    // image as the other keys.
                    RequestCreator picassoBuilder = Picasso.get().load("https://mobile.college.example/v2" + items.get(position).get("Url"));
                    picassoBuilder.placeholder(cd);
                    picassoBuilder.error(R.drawable.shape_test_image);
                    picassoBuilder.noFade();
                    picassoBuilder.into(photoView);
                }

            } else {
                RequestCreator picassoBuilder = Picasso.get().load("https://mobile.college.example/v2" + items.get(position).get("ImageUrl"));
                picassoBuilder.placeholder(cd);
                picassoBuilder.error(R.drawable.shape_test_image);
                picassoBuilder.noFade();
                picassoBuilder.into(photoView);
            }

            // The page fills the container. The same view is returned as the page key, and
            // isViewFromObject compares against it.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // object is the PhotoView returned by instantiateItem, so it can be removed directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check, because instantiateItem returns the page view itself as the key.
            return view == object;
        }

    }

}
