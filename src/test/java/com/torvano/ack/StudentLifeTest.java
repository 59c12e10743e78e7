/*
 * Runs the student life list and details screens against ApiServer's data, as NewsTest does for
 * news, and reuses its zoom limit check. The list loads pages until an empty one and replaces an
 * unreadable StudentLifeId with the highest id. The details screen shows the clicked row's text,
 * date, share and photo intents, or fetches the item by id when opened from a notification.
 */
package com.torvano.ack;

import static com.torvano.ack.NewsTest.assertZoomBounds;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.torvano.ack.activities.StudentLifeActivity;
import com.torvano.ack.activities.StudentLifeDetailsActivity;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;

public class StudentLifeTest extends AppHost {

    @Test
    public void studentLifeListsEveryPageSavesTheHighestIdAndOpensARow() {
        // "?" does not parse, so the saved id comes only from the loaded items: 3.
        prefs().edit().putString("StudentLifeId", "?").commit();
        StudentLifeActivity life = launch(StudentLifeActivity.class);
        ListView list = life.findViewById(R.id.listViewNews);
        waitFor(() -> list.getFooterViewsCount() == 0);
        assertEquals(3, list.getCount());
        assertRowTitles(list, "Robotics Club Wins Regional Cup", "Volunteer Day at the Beach", "Student Council Elections");
        assertEquals("3", prefs().getString("StudentLifeId", null));

        // Position 1 is the second row.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent open = started(life);
        assertEquals(StudentLifeDetailsActivity.class.getName(), open.getComponent().getClassName());

        StudentLifeDetailsActivity details = launch(StudentLifeDetailsActivity.class, open);
        assertEquals("Volunteer Day at the Beach", text(details, R.id.news_deatails_title));
        assertEquals("Two hundred students cleaned the shore on Saturday.", text(details, R.id.news_deatails_text).trim());
        // The day keeps its leading zero in this format.
        assertEquals("December 06, 2026", text(details, R.id.news_deatails_date));
        assertZoomBounds(details);

        Intent share = shareIntent(details);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/html", share.getType());
        assertEquals("Volunteer Day at the Beach", share.getStringExtra(Intent.EXTRA_SUBJECT));

        Intent photo = photoIntent(details, R.id.news_deatails_img);
        List<?> images = (List<?>) photo.getSerializableExtra("DATA_SET_FULL_IMG");
        assertEquals("/images/studentlife/beach.jpg", ((HashMap<?, ?>) images.get(0)).get("ImageUrl"));
    }

    @Test
    public void studentLifeFromANotificationFetchesTheItemById() {
        // The intent carries no component, so the item to show comes only from the itemID extra.
        StudentLifeDetailsActivity details = launch(StudentLifeDetailsActivity.class,
                new Intent().putExtra("isFromNotification", true).putExtra("itemID", "1"));
        waitFor(() -> text(details, R.id.news_deatails_title).length() > 0);
        assertEquals("Student Council Elections", text(details, R.id.news_deatails_title));
        assertEquals("November 28, 2026", text(details, R.id.news_deatails_date));
        assertEquals("Voting is open in the student centre all week.", text(details, R.id.news_deatails_text).trim());
    }
}
