package com.torvano.ack;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.torvano.ack.activities.PhotoViewActivity;
import com.torvano.ack.stub.ApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the tests: the API stand-in on the app's localhost port, the Picasso provider
 * that the system would create, and waiting on the main looper for the app's calls to finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

    /** The port of the api_base_url string. */
    public static final int PORT = 8089;

    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void createProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The screen that the activity started last, or null. */
    public static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the next screen the activity starts, letting the clock run for Picasso's retries of an image. */
    public static Intent next(Activity activity) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (found[0] = started(activity)) != null;
        });
        return found[0];
    }

    /** Taps a details screen's share button and returns what its chooser offers to send. */
    public static Intent shareIntent(Activity details) {
        details.findViewById(R.id.shareThis).performClick();
        // A collection while the image loads must not drop the screen's share target.
        System.gc();
        Intent chooser = next(details);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Taps a details screen's image and returns what it starts, which must be the photo viewer. */
    public static Intent photoIntent(Activity details, int image) {
        details.findViewById(image).performClick();
        Intent photo = started(details);
        assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
        return photo;
    }

    /** The app's "com.torvano.ack" preferences, where it keeps the last-seen ids and the language. */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.torvano.ack", Context.MODE_PRIVATE);
    }

    /** Checks that a news-style list shows these titles, in this order, in its first rows. */
    public static void assertRowTitles(ListView list, String... titles) {
        for (int i = 0; i < titles.length; i++)
            assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(R.id.list_item_news_text)).getText().toString());
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
