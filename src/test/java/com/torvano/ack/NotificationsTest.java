/*
 * Checks the notifications RecyclerView against ApiServer's data. openList launches the screen and
 * waits until all five notifications from three pages are bound. The h900dp config gives room for
 * five rows, so each has a view holder. The tests read row texts and dates, the stored
 * NotificationId, and the intent each row starts for its type.
 */
package com.torvano.ack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvano.ack.activities.AnnouncementDetailsActivity;
import com.torvano.ack.activities.EventDetailsActivity;
import com.torvano.ack.activities.NewsDetailsActivity;
import com.torvano.ack.activities.NotificationsActivity;
import com.torvano.ack.activities.StudentLifeDetailsActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A screen tall enough to show all five rows. */
@Config(qualifiers = "h900dp")
public class NotificationsTest extends AppHost {

    /** Opens the list and waits until all five notifications (three pages) are in it. */
    static RecyclerView openList() {
        NotificationsActivity activity = launch(NotificationsActivity.class);
        RecyclerView list = activity.findViewById(R.id.listViewNews);
        // Both checks are needed: the item count shows the data arrived, and the child count shows
        // every row is laid out, without which findViewHolderForAdapterPosition returns null.
        waitFor(() -> list.getAdapter().getItemCount() == 5 && list.getChildCount() == 5);
        return list;
    }

    static View row(RecyclerView list, int position) {
        // Works only for positions with a bound holder, which the tall screen provides for all
        // five.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEveryPageNewestFirstWithinEachAndRowsOpenTheirTypesScreen() {
        RecyclerView list = openList();
        // The RecyclerView's context is the activity that inflated it.
        NotificationsActivity activity = (NotificationsActivity) list.getContext();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // pages of two: (5, 4) sorted to 4, 5; (3, 2); (1)
        String[] titles = {"Career Fair today", "Graduation news", "Spring registration", "Robotics club", "Welcome"};
        for (int i = 0; i < titles.length; i++)
            assertEquals(titles[i], text(row(list, i), R.id.text));
        assertEquals("The career fair opens at 10 AM in the main hall.", text(row(list, 0), R.id.textDetails));
        // Dates read day-month-year with a 12-hour time and no leading zero on the hour.
        assertEquals("17-12-2026 8:00 AM", text(row(list, 0), R.id.date));
        assertEquals("16-12-2026 10:20 AM", text(row(list, 1), R.id.date));
        assertEquals("14-12-2026 4:05 PM", text(row(list, 3), R.id.date));
        // 5 is the highest id across all pages.
        assertEquals("5", prefs().getString("NotificationId", null));

        Class<?>[] screens = {EventDetailsActivity.class, NewsDetailsActivity.class,
                AnnouncementDetailsActivity.class, StudentLifeDetailsActivity.class};
        // Each row's type picks the screen, and its item id travels as a string extra with
        // isFromNotification set to true.
        String[] itemIds = {"1", "3", "3", "3"};
        for (int i = 0; i < screens.length; i++) {
            row(list, i).performClick();
            Intent intent = started(activity);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(itemIds[i], intent.getStringExtra("itemID"));
            assertTrue(intent.getBooleanExtra("isFromNotification", false));
        }
        row(list, 4).performClick(); // type "Notification"
        assertNull(started(activity));
    }

    @Test
    public void savesTheHighestIdOnlyAboveTheStoredOneAndFromZeroWhenItDoesNotParse() {
        // A stored value that does not parse counts as 0, so 5 is saved.
        prefs().edit().putString("NotificationId", "not a number").commit();
        openList();
        assertEquals("5", prefs().getString("NotificationId", null));

        // With 40 stored, no loaded id (the highest is 5) exceeds it, so it stays.
        prefs().edit().putString("NotificationId", "40").commit();
        openList();
        assertEquals("40", prefs().getString("NotificationId", null));
    }
}
