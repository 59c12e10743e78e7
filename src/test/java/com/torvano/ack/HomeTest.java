/*
 * Robolectric tests for the splash and home screens. They cover the splash delay before home opens
 * and the badge counts, which are worked out from the last-seen ids stored in the preferences
 * against what the stub API returns. They also check that each home tile starts its own screen,
 * and that the two store tiles show a dialog instead.
 */
package com.torvano.ack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;


import com.torvano.ack.activities.AboutUS_2_Activity;
import com.torvano.ack.activities.AnnouncementActivity;
import com.torvano.ack.activities.EventCalendarActivity;
import com.torvano.ack.activities.HomeActivity;
import com.torvano.ack.activities.MapCatActivity;
import com.torvano.ack.activities.MapWebActivity;
import com.torvano.ack.activities.NewsActivity;
import com.torvano.ack.activities.NotificationsActivity;
import com.torvano.ack.activities.SplashActivity;
import com.torvano.ack.activities.StudentLifeActivity;
import com.torvano.ack.activities.WebLinksActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class HomeTest extends AppHost {

    @Test
    public void splashOpensHomeAfterThreeSeconds() {
        SplashActivity splash = launch(SplashActivity.class);
        assertNotNull(splash.findViewById(android.R.id.content));
        // 2.9 s of simulated time is just short of the delay, and the next 200 ms passes it, so
        // the switch to home happens between 2.9 and 3.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        assertEquals(HomeActivity.class.getName(), started(splash).getComponent().getClassName());
    }

    @Test
    public void homeBadgesShowTheCountsNewerThanTheSavedIds() {
        // The ids are stored as strings, and commit writes them before the screen reads them.
        prefs().edit()
                .putString("LastNewsId", "1").putString("LastSeenId", "3").putString("NotificationId", "2").commit();
        HomeActivity home = launch(HomeActivity.class);
        TextView news = home.findViewById(R.id.newsIDCount);
        // The news badge is shown only once the counts have come back from the API, so the other
        // badges are read only after it is visible.
        waitFor(() -> news.getVisibility() == View.VISIBLE);
        assertEquals("2", news.getText().toString());
        assertEquals("4", ((TextView) home.findViewById(R.id.eventIDCount)).getText().toString());
        // No last-seen id is stored for promotions, and its badge stays INVISIBLE, so it keeps its
        // place in the layout.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.promotionIDCount).getVisibility());
        assertEquals("3", ((TextView) home.findViewById(R.id.notificationCount)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.notificationCount).getVisibility());
    }

    @Test
    public void homeTilesOpenTheirScreens() {
        HomeActivity home = launch(HomeActivity.class);
        // Parallel arrays: tiles[i] must open screens[i], and each tile's image and its label open
        // the same screen.
        int[] tiles = {R.id.im_news, R.id.t_news, R.id.im_cal, R.id.t_cal, R.id.im_number, R.id.t_number,
                R.id.im_links, R.id.t_links, R.id.im_about, R.id.t_about, R.id.im_contact, R.id.t_contact,
                R.id.im_map, R.id.t_map, R.id.im_promo, R.id.t_promo, R.id.notificationFrame};
        Class<?>[] screens = {NewsActivity.class, NewsActivity.class, EventCalendarActivity.class, EventCalendarActivity.class,
                StudentLifeActivity.class, StudentLifeActivity.class, WebLinksActivity.class, WebLinksActivity.class,
                AboutUS_2_Activity.class, AboutUS_2_Activity.class, MapWebActivity.class, MapWebActivity.class,
                MapCatActivity.class, MapCatActivity.class, AnnouncementActivity.class, AnnouncementActivity.class,
                NotificationsActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // started is read after each click, so every tile is checked against the intent its
            // own click produced.
            assertEquals(screens[i].getName(), started(home).getComponent().getClassName());
        }
        for (int store : new int[]{R.id.im_store, R.id.t_store}) {
            home.findViewById(store).performClick();
            // The store tiles show an AlertDialog instead of starting a screen; it is dismissed
            // before the next tile so the next click's dialog is the latest.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.dismiss();
            // No intent may have been started by the store tile.
            assertEquals(null, started(home));
        }
    }
}
