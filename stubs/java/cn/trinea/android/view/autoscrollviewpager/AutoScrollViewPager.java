// Stand-in for Trinea's AutoScrollViewPager (cn.trinea.android.view.autoscrollviewpager): a
// ViewPager that, while its auto scroll runs, moves to the next page (wrapping to 0) every INTERVAL ms.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class AutoScrollViewPager extends ViewPager {
    /** Time between two page moves, in milliseconds (the library's default). */
    public static final long INTERVAL = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean autoScrolling;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!autoScrolling) {
                return;
            }
            scrollOnce();
            handler.postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts (or restarts) moving one page forward every INTERVAL ms. */
    public void startAutoScroll() {
        autoScrolling = true;
        handler.removeCallbacks(step);
        handler.postDelayed(step, INTERVAL);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(step);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count > 1) {
            int next = getCurrentItem() + 1;
            setCurrentItem(next >= count ? 0 : next, true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // a pager that has left the window stops, so the pending step does not hold the activity
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
