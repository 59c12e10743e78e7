/*
 * Robolectric tests for the gallery screens: the photo and video tabs, photo lists, the two
 * full-image viewers and video taps. Before each test, Picasso's static singleton is swapped
 * through reflection for an instance whose request handler answers every http or https image with
 * a 1x1 bitmap and records its address in imageLoads, so tests can check which images were asked
 * for and in what order. After each test that instance is cleared and shut down. waitForImages
 * advances the main looper in 200 ms steps so finished loads reach their views. The list helpers
 * loaded, rowTexts and tap come from InfoScreensTest, and launch, started and waitFor are
 * inherited from AppHost.
 */
package com.torvano.ack;

import static com.torvano.ack.InfoScreensTest.loaded;
import static com.torvano.ack.InfoScreensTest.rowTexts;
import static com.torvano.ack.InfoScreensTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;
import com.torvano.ack.activities.GalleryCategoryActivity;
import com.torvano.ack.activities.GalleryPhotoActivity;
import com.torvano.ack.activities.GalleryVideoActivity;
import com.torvano.ack.activities.MapPhotoViewActivity;
import com.torvano.ack.activities.PhotoViewActivity;
import com.torvano.ack.stub.ApiServer;
import com.torvano.ack.utils.HackyViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import app.gallery.PhotoGalleryFragment;
import app.gallery.VideoGalleryFragment;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class GalleryTest extends AppHost {

    /** The web images the app asked Picasso for, in the order asked; each loads as a 1x1 bitmap, off the network. */
    final List<String> imageLoads = new CopyOnWriteArrayList<>();

    @Before
    public void serveImagesFromMemory() throws Exception {
        // Picasso consults added request handlers before its built-in ones, so http and https
        // addresses never reach its network handler.
        setPicasso(new Picasso.Builder(RuntimeEnvironment.getApplication()).addRequestHandler(new RequestHandler() {
            @Override
            public boolean canHandleRequest(Request request) {
                // startsWith("http") covers both http and https; a request with a null uri is left
                // to Picasso's other handlers.
                return request.uri != null && request.uri.getScheme().startsWith("http");
            }

            @Override
            public Result load(Request request, int networkPolicy) {
                // Recorded as each worker thread reaches load, so the indexOf comparisons in the
                // tests check the order in which loads were started.
                imageLoads.add(request.uri.toString());
                // The bitmap's size plays no part in the assertions; what matters is that a
                // BitmapDrawable ends up in the view.
                return new Result(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), Picasso.LoadedFrom.NETWORK);
            }
        }).build());
    }

    @After
    public void restorePicasso() throws Exception {
        // The recording instance is read before the field is cleared, because Picasso.get() on an
        // empty singleton would build a new default instance instead.
        Picasso recording = Picasso.get();
        setPicasso(null);
        // Shutting down stops this instance's threads, so the next test's handler starts on its
        // own.
        recording.shutdown();
    }

    private static void setPicasso(Picasso picasso) throws Exception {
        // A static field, so set takes null as its target; Picasso.setSingletonInstance refuses to
        // replace an instance already set, which the before-each step would have to do.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, picasso);
    }

    /** Lets time pass until the condition holds: Picasso hands finished loads back in 200 ms batches. */
    private static void waitForImages(BooleanSupplier condition) {
        waitFor(() -> {
            // Each check first runs the main looper tasks that fall due in the next 200 ms of
            // simulated time, and only then tests the condition; waitFor decides how many checks
            // to make.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    /**
     * Gives the first fragment of the type that the activity's support fragment manager holds,
     * e.g. the photo or video page of the gallery's pager.
     */
    private static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return type.cast(f);
        // Fails the test here, instead of returning null and causing a NullPointerException in the
        // caller.
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void galleryTabsPageBetweenPhotosAndVideosAndAPhotoCategoryOpensItsPhotos() {
        GalleryCategoryActivity gallery = launch(GalleryCategoryActivity.class);
        TabLayout tabs = gallery.findViewById(R.id.tab_layout);
        ViewPager pager = gallery.findViewById(R.id.pager);
        assertEquals("Photos", tabs.getTabAt(0).getText());
        assertEquals("Videos", tabs.getTabAt(1).getText());
        assertEquals(2, pager.getAdapter().getCount());
        // Selecting the second tab must move the pager to page 1, which shows the tabs and the
        // pager are linked.
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());

        // The photo categories page reuses the grid id gridview_gallery_videos; loaded waits until
        // the app has given the grid its adapter.
        AdapterView<?> categories = loaded(fragment(gallery, PhotoGalleryFragment.class).getView(), R.id.gridview_gallery_videos);
        assertEquals(Arrays.asList("Campus", "Graduation 2026"), rowTexts(categories, R.id.name));
        // Tapping the second category must open its photo list with that category's id, "2", as
        // the extra.
        tap(categories, 1);
        Intent opened = started(gallery);
        assertEquals(GalleryPhotoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("id"));
    }

    @Test
    public void aRecreatedGalleryViewListsEachCategoryAndVideoOnce() {
        GalleryCategoryActivity gallery = launch(GalleryCategoryActivity.class);
        for (Class<? extends Fragment> type : Arrays.asList(PhotoGalleryFragment.class, VideoGalleryFragment.class)) {
            Fragment page = fragment(gallery, type);
            // The row count from the first load is kept for comparison after the view is rebuilt.
            int count = loaded(page.getView(), R.id.gridview_gallery_videos).getAdapter().getCount();
            FragmentManager pages = gallery.getSupportFragmentManager();
            // Detaching and then attaching destroys and recreates the fragment's view while
            // keeping the same instance, so the load runs again into state the fragment still
            // holds.
            pages.beginTransaction().detach(page).commitNow();
            pages.beginTransaction().attach(page).commitNow();
            // Equal counts mean the second load did not add its rows to those of the first.
            assertEquals(count, loaded(page.getView(), R.id.gridview_gallery_videos).getAdapter().getCount());
        }
    }

    @Test
    public void anErrorOrUnreadableAnswerClosesTheLoadingDialogs() throws Exception {
        // Stops the shared stub server to free PORT for a MockWebServer; the finally block shuts
        // that server down and restarts the stub so later tests find it.
        server.stop();
        MockWebServer api = new MockWebServer();
        try {
            api.start(PORT);
            // Two failing answers, tried one after the other: an HTTP 500, and a 200 whose body is
            // a JSON array holding a number rather than objects.
            for (MockResponse answer : Arrays.asList(new MockResponse().setResponseCode(500), new MockResponse().setBody("[1]"))) {
                // This dispatcher returns the same answer to every request, whichever of the three
                // screens sends it.
                api.setDispatcher(new Dispatcher() {
                    @Override
                    public MockResponse dispatch(RecordedRequest request) {
                        return answer;
                    }
                });
                launch(GalleryCategoryActivity.class);
                launch(GalleryPhotoActivity.class, new Intent().putExtra("id", "1"));
                launch(GalleryVideoActivity.class, new Intent().putExtra("id", "3"));
                // The request count carries over from the first round to the second, so a modulus
                // is tested rather than an exact count; the dialogs check covers every dialog
                // shown in the test.
                waitFor(() -> api.getRequestCount() % 4 == 0 && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
            }
        } finally {
            api.shutdown();
            server = ApiServer.start(PORT);
        }
    }

    @Test
    public void aPhotoOpensTheViewerAtItsPositionShowingItsThumbnailThenTheFullImage() {
        GalleryPhotoActivity photos = launch(GalleryPhotoActivity.class, new Intent().putExtra("id", "1"));
        // The activity overload of loaded searches the whole window's decor view.
        AdapterView<?> list = loaded(photos, R.id.ListViewGalleryPhotos);
        assertEquals(2, list.getAdapter().getCount());
        tap(list, 1);
        Intent opened = started(photos);
        assertEquals(PhotoViewActivity.class.getName(), opened.getComponent().getClassName());

        // The viewer is launched with the very intent the list started, so its extras reach it as
        // they would in the app.
        ViewPager pager = launch(PhotoViewActivity.class, opened).findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Page 1 is the position that was tapped.
        assertEquals(1, pager.getCurrentItem());
        String full = "https://mobile.college.example/v2/images/gallery/campus2.jpg";
        waitForImages(() -> imageLoads.contains(full));
        // The thumbnail must have been asked for before the full image, so it can show while the
        // larger one loads.
        assertTrue(imageLoads.indexOf("https://mobile.college.example/v2/images/gallery/campus2_thumb.jpg") < imageLoads.indexOf(full));
    }

    /**
     * Pairs alternating keys and values into a map, e.g. photo("Url", "/a.jpg") gives
     * {Url=/a.jpg}; an odd number of arguments throws on the last key.
     */
    private static HashMap<String, String> photo(String... keysAndValues) {
        HashMap<String, String> photo = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            photo.put(keysAndValues[i], keysAndValues[i + 1]);
        return photo;
    }

    @Test
    public void viewersPickImageThenImageUrlThenUrlAfterItsThumbnail() {
        // The first photo has all four keys and must show Image; the second lacks Image and must
        // show ImageUrl; the third has only Url and Thumbimg; the fourth has only Url.
        ArrayList<HashMap<String, String>> photos = new ArrayList<>(Arrays.asList(
                photo("Image", "/image.jpg", "ImageUrl", "/not1.jpg", "Url", "/not2.jpg", "Thumbimg", "/not3.jpg"),
                photo("ImageUrl", "/imageurl.jpg", "Url", "/not4.jpg", "Thumbimg", "/not5.jpg"),
                photo("Url", "/url.jpg", "Thumbimg", "/thumb.jpg"),
                photo("Url", "/plain.jpg")));
        // Both viewers get the same relative paths, but each must prefix them with its own base
        // address.
        checkViewer(PhotoViewActivity.class, photos, "https://mobile.college.example/v2");
        checkViewer(MapPhotoViewActivity.class, photos, "https://mob.campus.example/v2");
    }

    private void checkViewer(Class<? extends Activity> viewer, ArrayList<HashMap<String, String>> photos, String base) {
        // Cleared so loads from the previous viewer's run do not count for this one.
        imageLoads.clear();
        Intent intent = new Intent().putExtra("DATA_SET_FULL_IMG", photos).putExtra("position_FULL_IMG", 3);
        ViewPager pager = launch(viewer, intent).findViewById(R.id.view_pager);
        assertEquals(3, pager.getCurrentItem());
        // Starting at the last page and then jumping to the first brings both ends of the set on
        // screen; the test expects every photo to have been requested by then.
        pager.setCurrentItem(0);
        // Worked example: the third photo must yield its Thumbimg and then its Url, and none of
        // the "/not" paths may appear.
        List<String> expected = Arrays.asList(base + "/image.jpg", base + "/imageurl.jpg", base + "/thumb.jpg",
                base + "/url.jpg", base + "/plain.jpg");
        waitForImages(() -> imageLoads.size() >= expected.size());
        // Comparing sets ignores order and repeated requests; the order that matters is checked on
        // the next line.
        assertEquals(new HashSet<>(expected), new HashSet<>(imageLoads));
        assertTrue(imageLoads.indexOf(base + "/thumb.jpg") < imageLoads.indexOf(base + "/url.jpg"));
    }

    @Test
    public void viewersKeepThePagerLockedAcrossRecreation() {
        Intent intent = new Intent().putExtra("DATA_SET_FULL_IMG", new ArrayList<>(Arrays.asList(photo("Url", "/a.jpg"))));
        for (Class<? extends Activity> viewer : Arrays.asList(PhotoViewActivity.class, MapPhotoViewActivity.class)) {
            // setup runs the activity through create, start and resume, so the pager exists when
            // it is looked up.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(viewer, intent).setup();
            HackyViewPager pager = controller.get().findViewById(R.id.view_pager);
            assertFalse(pager.isLocked());
            pager.setLocked(true);
            // recreate runs the save and restore cycle and replaces the activity, so the pager
            // must be looked up again on controller.get().
            controller.recreate();
            assertTrue(((HackyViewPager) controller.get().findViewById(R.id.view_pager)).isLocked());
        }
    }

    /** Shows the video at position with its thumbnail and taps it, with the YouTube app missing, then present. */
    private void checkVideoTap(Function<Activity, AdapterView<?>> videos, Class<? extends Activity> screen, Intent intent,
                               int position, String thumbnail, String opens, String id) {
        // The first pass runs without the YouTube package; the package installed for the second
        // pass stays installed for the rest of this test.
        for (boolean youTubeInstalled : new boolean[]{false, true}) {
            if (youTubeInstalled) {
                // Only the package name is set, since the app's check needs nothing more here.
                PackageInfo youTube = new PackageInfo();
                youTube.packageName = "com.google.android.youtube";
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youTube);
            }
            Activity shown = launch(screen, intent);
            // videos finds the grid in the launched screen, because it sits in a fragment on one
            // screen and directly in the activity on the other.
            AdapterView<?> grid = videos.apply(shown);
            // asked for once, then served from Picasso's memory
            waitForImages(() -> imageLoads.contains(thumbnail)
                    && ((ImageView) grid.getChildAt(position)).getDrawable() instanceof BitmapDrawable);
            // getChildAt(position) above assumes child index equals adapter position, which holds
            // while the grid shows its first rows.
            tap(grid, position);
            Intent opened = started(shown);
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            // With the app installed, the intent must target that package and pass the id and
            // autoplay as extras rather than as an address.
            if (youTubeInstalled) {
                assertEquals("com.google.android.youtube", opened.getPackage());
                assertEquals(id, opened.getStringExtra("video_id"));
                assertTrue(opened.getBooleanExtra("autoplay", false));
            } else {
                // Without the app, no package is set, so the system chooses a browser for the
                // address.
                assertNull(opened.getPackage());
                assertEquals(Uri.parse(opens), opened.getData());
            }
        }
    }

    @Test
    public void galleryVideosPlayInTheYouTubeAppWhenInstalledElseInTheBrowser() {
        // Second video on the gallery's video tab; its thumbnail comes from the stub server's own
        // address.
        checkVideoTap(gallery -> loaded(fragment((FragmentActivity) gallery, VideoGalleryFragment.class).getView(),
                        R.id.gridview_gallery_videos),
                GalleryCategoryActivity.class, new Intent(), 1,
                "http://localhost:8089/images/videos/graduation.jpg", "https://youtu.be/gradDay2026?autoplay=1", "gradDay2026");
    }

    @Test
    public void categoryVideosPlayInTheYouTubeAppWhenInstalledElseInTheBrowser() {
        // First video of category "3"; the expected thumbnail and watch address both carry the
        // video id.
        checkVideoTap(videos -> loaded(videos, R.id.gridview_gallery_videos), GalleryVideoActivity.class,
                new Intent().putExtra("id", "3"), 0,
                "http://img.youtube.com/vi/ackTour2026/default.jpg", "https://www.youtube.com/watch?v=ackTour2026&autoplay=1", "ackTour2026");
    }

    @Test
    public void extractYoutubeIdFindsTheElevenCharacterIdInEachUrlForm() {
        // Each pair is a URL and the id expected from it, or null: the forms include short links,
        // an uppercase scheme and host, a query with v not first, and embed, v, e and no-cookie
        // paths; a five-character id and a non-YouTube URL must yield null.
        String[][] cases = {
                {"https://www.youtube.com/watch?v=ackTour2026", "ackTour2026"},
                {"https://m.youtube.com/watch?feature=share&v=ackTour2026&t=5", "ackTour2026"},
                {"https://youtu.be/gradDay2026", "gradDay2026"},
                {"HTTPS://YOUTU.BE/gradDay2026", "gradDay2026"},
                {"https://www.youtube.com/embed/labVisit_26", "labVisit_26"},
                {"https://www.youtube.com/v/labVisit_26?fs=1", "labVisit_26"},
                {"https://www.youtube.com/e/labVisit-26", "labVisit-26"},
                {"https://www.youtube-nocookie.com/embed/labVisit_26", "labVisit_26"},
                {"https://www.youtube.com/watch?v=short", null},
                {"https://vimeo.com/123456789012", null},
        };
        for (String[] c : cases) {
            // The URL is the assertion message, so a failure names the case; both classes must
            // agree on every case.
            assertEquals(c[0], c[1], GalleryVideoActivity.extractYoutubeId(c[0]));
            assertEquals(c[0], c[1], VideoGalleryFragment.extractYoutubeId(c[0]));
        }
    }
}
