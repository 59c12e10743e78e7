/*
 * Runs the announcement screens under Robolectric against the server AppHost starts. The list test
 * checks that the rows arrive, that the highest id is stored, and that a tap hands the row's map
 * to the details screen. It then checks the details screen's title, text, share text and photo
 * viewer. The second test opens details as from a notification, where one item is loaded by id and
 * a missing id leaves share inert.
 */
package com.torvano.ack;

import static com.torvano.ack.NewsTest.assertZoomBounds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;

import com.torvano.ack.activities.AnnouncementActivity;
import com.torvano.ack.activities.AnnouncementDetailsActivity;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;

public class AnnouncementTest extends AppHost {

    @Test
    public void announcementsListSaveTheHighestIdAndOpenTheDetails() {
        // Seeds a value that is not a number so the list's id comparison starts from it.
        prefs().edit().putString("LastSeenId", "none").commit();
        AnnouncementActivity promos = launch(AnnouncementActivity.class);
        ListView list = promos.findViewById(R.id.listViewPromotions);
        // Three laid-out rows mean the response arrived and the adapter filled.
        waitFor(() -> list.getChildCount() == 3);
        assertRowTitles(list, "Spring Registration Opens", "Cafeteria Discount Week", "Parking Lot C Closed");
        // the stored id does not parse, so it counts as 0 and the highest id listed is saved
        assertEquals("3", prefs().getString("LastSeenId", null));

        // Taps the second row, position 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent open = started(promos);
        assertEquals(AnnouncementDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The row's own map travels as the extra, and the second row's id is "2".
        assertEquals("2", ((HashMap<?, ?>) open.getSerializableExtra("SELECTED_PROMO")).get("Id"));

        // Reuses the list's intent, so details read the same map.
        AnnouncementDetailsActivity details = launch(AnnouncementDetailsActivity.class, open);
        waitFor(() -> text(details, R.id.news_deatails_title).length() > 0);
        assertEquals("Cafeteria Discount Week", text(details, R.id.news_deatails_title));
        assertEquals("20% off all meals with a student card.", text(details, R.id.news_deatails_text).trim());
        assertZoomBounds(details);

        Intent share = shareIntent(details);
        assertEquals("text/html", share.getType());
        assertEquals("Cafeteria Discount Week", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // Title, a blank line, the body, then a footer and link, each block newline-separated.
        assertEquals("\nCafeteria Discount Week\n\n" + text(details, R.id.news_deatails_text)
                + "\n\nShared from Campus Mobile App\nhttp://www.campus.example/en/mobile-apps", share.getStringExtra(Intent.EXTRA_TEXT));

        Intent photo = photoIntent(details, R.id.news_deatails_img);
        // The viewer gets all three announcements' images and starts at the tapped one.
        assertEquals(1, photo.getIntExtra("position_FULL_IMG", -1));
        List<?> images = (List<?>) photo.getSerializableExtra("DATA_SET_FULL_IMG");
        assertEquals(3, images.size());
        assertEquals("/images/announcements/cafeteria.jpg", ((HashMap<?, ?>) images.get(1)).get("Image"));
    }

    @Test
    public void announcementFromANotificationOpensItsOwnImage() {
        // From a notification the screen loads one announcement by itemID instead of reading a
        // map.
        AnnouncementDetailsActivity details = launch(AnnouncementDetailsActivity.class,
                new Intent().putExtra("isFromNotification", true).putExtra("itemID", "1"));
        waitFor(() -> text(details, R.id.news_deatails_title).length() > 0);
        assertEquals("Parking Lot C Closed", text(details, R.id.news_deatails_title));
        Intent photo = photoIntent(details, R.id.news_deatails_img);
        // Only that item's image is passed, so the position is 0.
        assertEquals(0, photo.getIntExtra("position_FULL_IMG", -1));
        List<?> images = (List<?>) photo.getSerializableExtra("DATA_SET_FULL_IMG");
        assertEquals(1, images.size());
        assertEquals("/images/announcements/parking.jpg", ((HashMap<?, ?>) images.get(0)).get("Image"));

        // with no announcement to show, share does nothing
        AnnouncementDetailsActivity missing = launch(AnnouncementDetailsActivity.class,
                new Intent().putExtra("isFromNotification", true).putExtra("itemID", "99"));
        missing.findViewById(R.id.shareThis).performClick();
        // started gives null when nothing was launched, so no chooser opened.
        assertNull(started(missing));
    }
}
