/*
 * Hosts a two-tab gallery, with a photo tab and a video tab backed by a ViewPager. The pager's
 * adapter creates PhotoGalleryFragment and VideoGalleryFragment. Tab and pager are kept in step
 * both ways: the page-change listener selects the tab on a swipe, and the tab listener moves the
 * pager on a tap. The adapter's page count is read from the TabLayout after both tabs are added,
 * so it is 2.
 */
package com.torvano.ack.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.gallery.PhotoGalleryFragment;
import app.gallery.VideoGalleryFragment;

import com.torvano.ack.R;
import com.torvano.ack.utils.ActivityHelper;
import com.google.android.material.tabs.TabLayout;

public class GalleryCategoryActivity extends BaseActivity {

    ViewPager viewPager;
    TabLayout tabLayout;
    GalleryPagerAdapter pagerAdapter;

    // Applies the Arial font to every tab label.
    private void setTabFonts() {
        // Child 0 of the TabLayout holds one view per tab. This only finds labels if it runs after
        // the tabs are added, as onCreate does.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    // The typeface is loaded from assets again for each label found.
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/arialmt.ttf");
                    ((TextView) tabViewChild).setTypeface(typeface);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_gallery, contentFrame);
        ActivityHelper.setup(this);
        pageTitle.setText(R.string.page_title_gallery);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.page_title_photo));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.page_title_video));

        setTabFonts();

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) findViewById(R.id.pager);
        // getTabCount() is 2 at this point, so the pager offers positions 0 and 1.
        pagerAdapter = new GalleryPagerAdapter(this.getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager to the position reported by tab.getPosition().
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * FragmentStatePagerAdapter may destroy page fragments and ask for them again, so getItem
     * builds a new fragment on every call.
     */
    class GalleryPagerAdapter extends FragmentStatePagerAdapter {
        int pageCount;

        public GalleryPagerAdapter(FragmentManager fm, int pageCount) {
            super(fm);
            this.pageCount = pageCount;
        }

        @Override
        public Fragment getItem(int position) {

            Bundle bundle = new Bundle();

            switch (position) {
                case 0:
                    Fragment fragmentPhoto = new PhotoGalleryFragment();
                    // Only the photo fragment gets arguments, with "type" set to "1". The video
                    // fragment gets none.
                    bundle.putString("type", "1");
                    fragmentPhoto.setArguments(bundle);
                    return fragmentPhoto;

                case 1:
                    return new VideoGalleryFragment();
            }
            // Any position other than 0 or 1 gives null. getCount keeps the pager to the two tabs.
            return null;
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }

}
