/*
 * Checks the paging of the news and student life lists against a MockWebServer on AppHost.PORT
 * that serves scripted responses in queue order. Fail-fast mode answers any request beyond the
 * queue at once with an error response, so a surplus request shows up in the request count instead
 * of hanging. page() launches a list and waits for the expected requests and rows. It then scrolls
 * to the bottom again and proves nothing more was asked for, checking each request's path. Other
 * tests cover a tap on the loading footer, the retry of a dropped page and how null or missing
 * fields are shown.
 */
package com.torvano.ack;

import static com.torvano.ack.AppHost.launch;
import static com.torvano.ack.AppHost.started;
import static com.torvano.ack.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.squareup.picasso.PicassoProvider;
import com.torvano.ack.activities.AnnouncementActivity;
import com.torvano.ack.activities.AnnouncementDetailsActivity;
import com.torvano.ack.activities.NewsActivity;
import com.torvano.ack.activities.NewsDetailsActivity;
import com.torvano.ack.activities.StudentLifeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.SocketPolicy;

/** The paging rules of the news and student life lists, and the placeholders of missing fields, against scripted answers. */
@RunWith(RobolectricTestRunner.class)
public class NewsPagingTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own server and queue.
     */
    MockWebServer server = new MockWebServer();

    @Before
    public void start() throws Exception {
        QueueDispatcher queue = new QueueDispatcher();
        queue.setFailFast(true);
        server.setDispatcher(queue);
        // Listens on AppHost.PORT, the port ApiServer takes in the other tests, so the app's
        // requests reach these scripted answers.
        server.start(AppHost.PORT);
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * The id is also the single day digit of CreatedTime, so ids 1 to 9 give ordered dates.
     */
    static String item(int id) {
        return "{\"Id\":" + id + ",\"Title\":\"Item " + id + "\",\"CreatedTime\":\"2026-12-0" + id + "T10:00:00\"}";
    }

    /**
     * Each page string becomes one response with status 200, served in the order given.
     */
    void answer(String... pages) {
        for (String page : pages)
            server.enqueue(new MockResponse().setBody(page));
    }

    /** Launches the list, waits until `requests` pages were asked for, scrolls to the bottom again and checks the list. */
    ListView page(Class<? extends Activity> screen, String path, int requests, int rows, boolean footer) throws Exception {
        // Counts are relative to the count before launch, because earlier launches in the same
        // test already made requests.
        int before = server.getRequestCount();
        Activity a = launch(screen);
        ListView list = a.findViewById(R.id.listViewNews);
        // Rows are counted without footers, since the loading footer adds to getCount while a page
        // is pending.
        waitFor(() -> server.getRequestCount() == before + requests && list.getCount() - list.getFooterViewsCount() == rows);
        // Selecting the last position puts the list at its bottom again, which would request
        // another page if paging had not stopped.
        list.setSelection(list.getCount() - 1);
        // Twenty rounds of idling with 10 ms sleeps give any late request time to arrive; the
        // asserts below then show none was sent.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(before + requests, server.getRequestCount());
        assertEquals(rows, list.getCount() - list.getFooterViewsCount());
        assertEquals(footer ? 1 : 0, list.getFooterViewsCount());
        // Neither an error nor an unreadable page may leave the loading dialog up.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Requests come back in arrival order. Stripping the trailing "=digits" turns each into,
        // for example, "/news?page", so only the path and query name are compared.
        for (int i = 1; i <= requests; i++)
            assertEquals(path, server.takeRequest().getPath().replaceAll("=\\d+$", ""));
        return list;
    }

    @Test
    public void pagingStopsAtAnEmptyPageARepeatedIdAnErrorResponseAndAnUnreadablePage() throws Exception {
        // Page 1 holds ids 3 and 2, newest first.
        String first = "[" + item(3) + "," + item(2) + "]";
        for (Class<? extends Activity> screen : new Class[]{NewsActivity.class, StudentLifeActivity.class}) {
            String path = screen == NewsActivity.class ? "/news?page" : "/studentlife?page";
            // An empty page 2 ends paging: 2 requests, 2 rows, no footer.
            answer(first, "[]");
            page(screen, path, 2, 2, false);
            // A page 2 that repeats id 2 ends paging without adding a row, so the list still has 2
            // rows.
            answer(first, "[" + item(2) + "]");
            page(screen, path, 2, 2, false);
            // Page 2 answers HTTP 500, and the list keeps page 1's 2 rows with no further request.
            answer(first);
            server.enqueue(new MockResponse().setResponseCode(500));
            page(screen, path, 2, 2, false);
            // a page that can't be read ends paging after the items read before it
            answer("[" + item(3) + ",{\"Id\":\"x\"}]");
            // Only the item before the bad Id is kept: 1 request and 1 row.
            page(screen, path, 1, 1, false);
        }
    }

    @Test
    public void aTapOnTheLoadingFooterOpensNothing() {
        for (Class<? extends Activity> screen : new Class[]{NewsActivity.class, StudentLifeActivity.class}) {
            // page 1 comes late, so the list shows only its loading footer
            server.enqueue(new MockResponse().setBody("[]").setHeadersDelay(2, TimeUnit.SECONDS));
            Activity a = launch(screen);
            ListView list = a.findViewById(R.id.listViewNews);
            // With no rows yet, child 0 is the loading footer.
            View footer = list.getChildAt(0);
            // The touch point is the centre of the footer.
            float x = footer.getWidth() / 2f, y = footer.getTop() + footer.getHeight() / 2f;
            // A down and an up 50 ms apart at one point make a tap on the footer row.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
            // Idling one second is less than the 2-second header delay, so the tap is handled
            // while page 1 is still pending.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNull(started(a));
        }
    }

    @Test
    public void aFailedPageIsAskedForAgainOnTheNextScrollToTheBottom() throws Exception {
        for (Class<? extends Activity> screen : new Class[]{NewsActivity.class, StudentLifeActivity.class}) {
            // Scripted order: page 1 with ids 3 and 2, a connection dropped on page 2, then page 2
            // again with id 1, and an empty page 3.
            answer("[" + item(3) + "," + item(2) + "]");
            server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
            answer("[" + item(1) + "]", "[]");
            int before = server.getRequestCount();
            Activity a = launch(screen);
            ListView list = a.findViewById(R.id.listViewNews);
            // The footer goes only once paging has ended, here at the empty page 3.
            waitFor(() -> list.getFooterViewsCount() == 0);
            assertEquals(3, list.getCount());
            // Four requests, for pages 1, 2, 2 and 3: the dropped page is asked for again rather
            // than skipped.
            assertEquals(before + 4, server.getRequestCount());
            String[] pages = {"1", "2", "2", "3"};
            for (String p : pages)
                assertEquals(p, server.takeRequest().getPath().replaceAll(".*=", ""));
        }
    }

    @Test
    public void missingFieldsShowAsBlanksAndAnUnparseableDateKeepsTheLayoutText() throws Exception {
        // One item with a null CreatedTime and no Description, then an empty page so paging ends.
        answer("[{\"Id\":7,\"Title\":\"Only a title\",\"CreatedTime\":null}]", "[]");
        NewsActivity news = launch(NewsActivity.class);
        ListView list = news.findViewById(R.id.listViewNews);
        waitFor(() -> list.getFooterViewsCount() == 0);
        // Clicking row 0 starts the details screen with the item's map as an extra.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = started(news);
        // The absent Description is passed on as a single space.
        assertEquals(" ", ((HashMap<?, ?>) open.getSerializableExtra("SELECTED_NEWS")).get("Description"));
        // Launched from that intent, the details screen leaves the date empty and the body blank.
        NewsDetailsActivity details = launch(NewsDetailsActivity.class, open);
        assertEquals("Only a title", AppHost.text(details, R.id.news_deatails_title));
        assertEquals("", AppHost.text(details, R.id.news_deatails_date));
        assertEquals("", AppHost.text(details, R.id.news_deatails_text).trim());

        // an announcement without a Description shows its name over an empty text
        answer("{\"Id\":5,\"Name\":\"Gate 2 Closed\",\"Image\":\"/gate.jpg\"}");
        AnnouncementDetailsActivity promo = launch(AnnouncementDetailsActivity.class, new Intent(news, AnnouncementDetailsActivity.class)
                .putExtra("isFromNotification", true).putExtra("itemID", "5"));
        waitFor(() -> AppHost.text(promo, R.id.news_deatails_title).length() > 0);
        assertEquals("Gate 2 Closed", AppHost.text(promo, R.id.news_deatails_title));
        assertEquals("", AppHost.text(promo, R.id.news_deatails_text));
        // The server keeps every request in order: news page 1, news page 2 (taken without a
        // check), then the announcement fetched by its id.
        assertEquals("/news?page=1", server.takeRequest().getPath());
        server.takeRequest();
        assertEquals("/announcements/5", server.takeRequest().getPath());

        // an announcement without an Id is listed, but not counted as seen
        answer("[{\"Id\":null,\"Name\":\"No id\"},{\"Id\":4,\"Name\":\"Four\"}]");
        ListView promos = launch(AnnouncementActivity.class).findViewById(R.id.listViewPromotions);
        // A set adapter marks the announcements as loaded.
        waitFor(() -> promos.getAdapter() != null);
        assertEquals(2, promos.getCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The null-Id entry is still one of the 2 rows, but LastSeenId takes 4, from the one entry
        // that has an Id.
        assertEquals("4", AppHost.prefs().getString("LastSeenId", null));
    }
}
