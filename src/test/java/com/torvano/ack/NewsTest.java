/*
 * Runs the news list and details screens against ApiServer's data through the AppHost helpers. The
 * list loads pages until an empty one, stores the highest id and passes the clicked row's map to
 * the details screen. Details are checked for text, formatted date, zoom limits, share intent and
 * photo intent. They are checked when opened from a row and when a notification intent makes the
 * screen fetch the item by id. tap and assertZoomBounds are reused by StudentLifeTest.
 */
package com.torvano.ack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.torvano.ack.activities.NewsActivity;
import com.torvano.ack.activities.NewsDetailsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;

public class NewsTest extends AppHost {

    /** The description's size in sp after n taps on the button. */
    static float tap(Activity a, int button, int n) {
        // performClick runs the click handler synchronously, so the text size can be read straight
        // after.
        for (int i = 0; i < n; i++)
            a.findViewById(button).performClick();
        TextView d = a.findViewById(R.id.news_deatails_text);
        // getTextSize is in pixels; dividing by scaledDensity gives sp, for example 32 px at a
        // scaledDensity of 2 is 16 sp.
        return d.getTextSize() / a.getResources().getDisplayMetrics().scaledDensity;
    }

    /** Zoom in many times ends at start + 7 sp, zoom out many times at start - 2 sp. */
    static void assertZoomBounds(Activity a) {
        float start = tap(a, R.id.zoomin, 0);
        // One tap on zoom in adds exactly 1 sp.
        assertEquals(start + 1, tap(a, R.id.zoomin, 1), 0.01);
        // Thirteen taps in all stop at start + 7, so taps past the cap change nothing.
        assertEquals(start + 7, tap(a, R.id.zoomin, 12), 0.01);
        // Fifteen taps down from start + 7 would go far lower, but the size stops at start - 2.
        assertEquals(start - 2, tap(a, R.id.zoomout, 15), 0.01);
    }

    @Test
    public void newsListsEveryPageSavesTheHighestIdAndOpensARow() {
        // An unparseable stored id does not stop the save; after loading it becomes "3", the
        // highest id.
        prefs().edit().putString("LastNewsId", "not a number").commit();
        NewsActivity news = launch(NewsActivity.class);
        ListView list = news.findViewById(R.id.listViewNews);
        // the rows all fit, so the list is at its bottom: page 2 follows, then the empty page 3
        waitFor(() -> list.getFooterViewsCount() == 0);
        // Three rows and no footer: pages 1 and 2 hold three items and page 3 is empty.
        assertEquals(3, list.getCount());
        assertRowTitles(list, "Winter Graduation Ceremony", "New Engineering Labs Open", "Library Extends Opening Hours");
        assertEquals("3", prefs().getString("LastNewsId", null));

        // Position 1 is the second row, the item with id 2.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent open = started(news);
        assertEquals(NewsDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", ((HashMap<?, ?>) open.getSerializableExtra("SELECTED_NEWS")).get("Id"));
    }

    @Test
    public void newsDetailsShowZoomShareAndOpenThePhoto() {
        NewsActivity news = launch(NewsActivity.class);
        ListView list = news.findViewById(R.id.listViewNews);
        waitFor(() -> list.getCount() >= 2);
        list.performItemClick(list.getChildAt(1), 1, 1);
        NewsDetailsActivity details = launch(NewsDetailsActivity.class, started(news));
        assertEquals("New Engineering Labs Open", text(details, R.id.news_deatails_title));
        assertEquals("Three new labs open in Building B. See details.", text(details, R.id.news_deatails_text).trim());
        // "2026-12-10T08:30:00.513": the fraction is ignored
        assertEquals("December 10, 2026", text(details, R.id.news_deatails_date));
        assertZoomBounds(details);

        Intent share = shareIntent(details);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/html", share.getType());
        assertEquals("New Engineering Labs Open", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text is the title and the shown body, each set off by blank lines, followed by
        // a fixed footer; no stream is attached.
        assertEquals("\nNew Engineering Labs Open\n\n" + text(details, R.id.news_deatails_text)
                + "\n\nShared from Campus Mobile App\nhttp://www.campus.example/en/mobile-apps", share.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        // The intent started by tapping the image carries a list of maps, and the first map holds
        // the photo's path.
        Intent photo = photoIntent(details, R.id.news_deatails_img);
        List<?> images = (List<?>) photo.getSerializableExtra("DATA_SET_FULL_IMG");
        assertEquals("/images/news/labs.jpg", ((HashMap<?, ?>) images.get(0)).get("ImageUrl"));
    }

    @Test
    public void newsDetailsFromANotificationFetchTheItemById() {
        NewsDetailsActivity details = launch(NewsDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NewsDetailsActivity.class).putExtra("isFromNotification", true).putExtra("itemID", "3"));
        waitFor(() -> text(details, R.id.news_deatails_title).length() > 0);
        assertEquals("Winter Graduation Ceremony", text(details, R.id.news_deatails_title));
        assertEquals("December 16, 2026", text(details, R.id.news_deatails_date));
        assertEquals("The college celebrates its winter graduates on 20 December.", text(details, R.id.news_deatails_text).trim());

        // an item the server does not have closes the loading dialog over an empty screen
        NewsDetailsActivity missing = launch(NewsDetailsActivity.class, new Intent().putExtra("isFromNotification", true).putExtra("itemID", "99"));
        // A missing item must still close the loading dialog, and the title stays empty.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(missing, R.id.news_deatails_title));
    }
}
