/*
 * Runs the app's launch path inside a Robolectric test and reports what ends up on screen. It
 * starts ApiServer on AppHost.PORT, registers Picasso's provider and resolves the package's launch
 * intent. For fifteen seconds of wall-clock time it then builds each activity the current one
 * starts, advancing the main looper 100 ms per round. The last activity built is reported by class
 * name, by the text and visibility of each badge it holds, and as a PNG of its decor view. The
 * server is stopped in a finally block whatever happens in between.
 */
package com.torvano.ack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.torvano.ack.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): starts the API stand-in on localhost and does what the device's
 * launcher does, the host's part and no more: creates the Picasso provider, starts the launcher
 * activity, and lets time pass. Prints the screen showing and its badges, and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(AppHost.PORT);
        try {
            // Picasso's provider is registered with Robolectric before the first activity is
            // built, so image loading has its context from the start.
            Robolectric.setupContentProvider(PicassoProvider.class);
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = null;
            // The deadline is wall-clock time, not looper time. Each round idles the looper 100 ms
            // and sleeps 20 ms so background network threads can deliver. The intent read at the
            // end of a round decides whether the next round builds another activity.
            for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
                if (intent != null) {
                    activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class), intent).setup().get();
                    System.out.println("Started: " + activity.getClass().getSimpleName());
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                // getNextStartedActivity consumes the intent, so each started activity is built
                // once; null means the current activity started nothing new.
                intent = shadowOf(activity).getNextStartedActivity();
            }
            System.out.println("Showing: " + activity.getClass().getSimpleName());
            // Badge ids the final layout lacks are skipped rather than failing the run.
            for (int id : new int[]{R.id.newsIDCount, R.id.eventIDCount, R.id.promotionIDCount, R.id.notificationCount}) {
                TextView badge = activity.findViewById(id);
                if (badge != null)
                    System.out.println(activity.getResources().getResourceEntryName(id) + ": " + badge.getText()
                            + (badge.getVisibility() == View.VISIBLE ? " (shown)" : " (hidden)"));
            }
            View screen = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, set by the qualifiers: 360 by 640
            // dp at xhdpi gives 720 by 1280 px. NATIVE graphics mode makes draw produce real
            // pixels.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File file = new File("target/home.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getPath());
        } finally {
            server.stop();
        }
    }
}
