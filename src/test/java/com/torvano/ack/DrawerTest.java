/*
 * Checks the screen chrome under Robolectric. The side menu opens the right-hand drawer, whose
 * home entry returns to the home screen with CLEAR_TOP and whose share entry sends a cached JPEG
 * through a content URI. The footer icons open the campus social pages with view intents and the
 * YouTube screen in-app. The back button goes home only from a screen that is its task's root, and
 * elsewhere just finishes.
 */
package com.torvano.ack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.torvano.ack.activities.HomeActivity;
import com.torvano.ack.activities.NewsActivity;
import com.torvano.ack.activities.YouTubeWebActivity;

import org.junit.Test;

import java.io.File;
import java.time.Duration;

public class DrawerTest extends AppHost {

    @Test
    public void sideMenuOpensTheRightDrawerWhoseHomeAndShareWork() {
        NewsActivity news = launch(NewsActivity.class);
        DrawerLayout drawer = news.findViewById(R.id.drawer_layout);
        // Starts closed, so the open state below comes from the tap.
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        news.findViewById(R.id.side_menu_btn).performClick();
        // The drawer slides as it is drawn, and Robolectric draws no frames: draw them here.
        View decor = news.getWindow().getDecorView();
        // An off-screen bitmap the size of the window, to draw frames into.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Ten frames of 50 ms move the clock 500 ms, enough for the slide to settle.
        for (int frame = 0; frame < 10; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            decor.draw(canvas);
        }
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));

        news.findViewById(R.id.goto_home).performClick();
        Intent home = started(news);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Only requires the CLEAR_TOP bit; other flags may be set, unlike the exact check in the
        // back test.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        news.findViewById(R.id.shareApp).performClick();
        Intent chooser = started(news);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The image is shared through the app's file provider rather than a file path.
        assertEquals(Uri.parse("content://com.torvano.ack.fileprovider/images/ack.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The cached file must exist with content, or the shared URI would point at nothing.
        assertTrue(new File(news.getCacheDir(), "images/ack.jpg").length() > 0);
    }

    @Test
    public void footerIconsOpenTheCampusPagesAndTheYouTubeScreen() {
        HomeActivity home = launch(HomeActivity.class);
        // Icons and pages pair by index.
        int[] icons = {R.id.insta_img, R.id.facebook_img, R.id.twitt_img, R.id.snap_img};
        String[] pages = {"https://www.instagram.com/campuslive", "https://www.facebook.com/campuslive",
                "https://twitter.com/campuslive", "https://www.snapchat.com/add/campuslive"};
        for (int i = 0; i < icons.length; i++) {
            home.findViewById(icons[i]).performClick();
            // getNextStartedActivity takes the intent off Robolectric's queue, so each round sees
            // only that click's intent.
            Intent page = started(home);
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(Uri.parse(pages[i]), page.getData());
        }
        // This icon opens an in-app screen, not a view intent.
        home.findViewById(R.id.youtube_img).performClick();
        assertEquals(YouTubeWebActivity.class.getName(), started(home).getComponent().getClassName());
    }

    @Test
    public void backGoesHomeOnlyFromANonHomeScreenThatIsTheTaskRoot() {
        // A freshly launched activity counts as its task's root.
        NewsActivity root = launch(NewsActivity.class);
        root.findViewById(R.id.back_btn).performClick();
        Intent home = started(root);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Exactly CLEAR_TOP and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        assertTrue(root.isFinishing());

        NewsActivity inner = launch(NewsActivity.class);
        // No longer the root, so back should finish without starting home.
        shadowOf(inner).setIsTaskRoot(false);
        inner.findViewById(R.id.back_btn).performClick();
        assertNull(started(inner));
        assertTrue(inner.isFinishing());

        HomeActivity homeScreen = launch(HomeActivity.class);
        // The home screen never restarts itself on back.
        homeScreen.onBackPressed();
        assertNull(started(homeScreen));
        assertTrue(homeScreen.isFinishing());
    }
}
