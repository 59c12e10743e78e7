/*
 * Checks the event calendar and event details screens. openCalendar takes the slideshow's adapter
 * as the sign that events have loaded, then moves the activity's month to the events' month and
 * redraws the grid. cell finds a day by counting from the first cell reading "1". The tests cover
 * day taps, the auto-advancing slideshow, cell styling by event count, details zoom, share and
 * photo, and date parsing fallbacks. For the fallbacks a MockWebServer briefly takes ApiServer's
 * port.
 */
package com.torvano.ack.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.torvano.ack.AppHost;
import com.torvano.ack.R;
import com.torvano.ack.stub.ApiServer;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** A screen tall enough for the whole month grid and the day's events above the slideshow. */
@Config(qualifiers = "h900dp")
public class EventsTest extends AppHost {

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The calendar, once its events are in, showing December 2026, the month of the data's events. */
    static EventCalendarActivity openCalendar() {
        EventCalendarActivity calendar = launch(EventCalendarActivity.class);
        GridView grid = calendar.findViewById(R.id.calendar_grid);
        ViewPager slider = calendar.findViewById(R.id.events_slider);
        waitFor(() -> slider.getAdapter() != null);
        // Jumps straight to the data's month rather than paging there from the current one.
        calendar.month.set(2026, Calendar.DECEMBER, 1);
        calendar.showMonth();
        // More than 28 children shows the new month's cells are laid out, since every month has at
        // least 28 days.
        waitFor(() -> grid.getChildCount() > 28);
        assertEquals("December 2026", text(calendar, R.id.month_title));
        return calendar;
    }

    /** The grid's cell of that day of the month: the days start at the first cell reading "1". */
    static View cell(GridView grid, int day) {
        int first = 0;
        // The first cell reading "1" is the month's first day; if that is child 3, day 22 is child
        // 24.
        while (!text(grid.getChildAt(first), R.id.date_digit).equals("1"))
            first++;
        // Days past the month's end run on into the next month's filler cells, so day 32 is the
        // following month's "1".
        return grid.getChildAt(first + day - 1);
    }

    static EventDetailsActivity openDetails(String id) {
        EventDetailsActivity details = launch(EventDetailsActivity.class,
                new Intent().putExtra("itemID", id));
        // The title is set only once the event has been fetched.
        waitFor(() -> text(details, R.id.event_deatails_title).length() > 0);
        return details;
    }

    @Test
    public void calendarShowsTappedDaysEventsAndASlideshowThatOpenEventDetails() {
        EventCalendarActivity calendar = openCalendar();
        GridView grid = calendar.findViewById(R.id.calendar_grid);
        ListView list = calendar.findViewById(R.id.events_on_date_list);

        View day22 = cell(grid, 22);
        int position = grid.getPositionForView(day22);
        // performItemClick needs the cell's own position and id from the grid.
        grid.performItemClick(day22, position, grid.getItemIdAtPosition(position));
        // Idling lets the list of the day's events refresh before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        assertEquals("Coding Workshop", text(list.getChildAt(0), R.id.context_event_name));
        assertEquals("09:00 AM", text(list.getChildAt(0), R.id.context_event_time));
        assertEquals("Art Exhibition", text(list.getChildAt(1), R.id.context_event_name));
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent intent = started(calendar);
        assertEquals(EventDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The second row opens event 4.
        assertEquals("4", intent.getStringExtra("itemID"));

        // the slideshow moves on by itself, and stops once an event is opened from it
        ViewPager slider = calendar.findViewById(R.id.events_slider);
        assertEquals(0, slider.getCurrentItem());
        // 1600 ms of looper time moves the slideshow from item 0 to item 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(1, slider.getCurrentItem());
        View first = null;
        // ViewPager keeps neighbouring pages as children in no fixed order, so the Career Fair
        // page is found by its title.
        for (int i = 0; i < slider.getChildCount(); i++)
            if (text(slider.getChildAt(i), R.id.mtitle).equals("Career Fair"))
                first = slider.getChildAt(i);
        assertEquals("17 December 2026", text(first, R.id.mdate));
        assertEquals("10:00 AM", text(first, R.id.mtime));
        first.performClick();
        intent = started(calendar);
        assertEquals(EventDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("itemID"));
        // Another 1600 ms after opening an event leaves it on item 1, showing the auto step has
        // stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(1, slider.getCurrentItem());
    }

    @Test
    public void calendarCellsAreStyledByTheirDaysEventCount() {
        GridView grid = openCalendar().findViewById(R.id.calendar_grid);
        // day: expected background, text colour, clickable (0 events: plain; 1: single; 2: multiple)
        Object[][] days = {
                {1, R.drawable.shape_date_normal, R.color.color_date_normal, true},
                {17, R.drawable.shape_date_with_events, R.color.color_date_normal, false},
                {22, R.drawable.shape_date_with_multiple_events, R.color.color_date_normal, false},
                {25, R.drawable.shape_date_with_events, R.color.color_date_normal, false}, // inside 22-28
                {31, R.drawable.shape_date_normal, R.color.color_date_normal, true},
                {32, R.drawable.shape_date_normal, R.color.color_date_old, true}, // January's filler, -1
        };
        // Each row gives a day, the digit's background drawable, its text colour and whether the
        // whole cell is clickable.
        for (Object[] day : days) {
            View cell = cell(grid, (Integer) day[0]);
            TextView digit = cell.findViewById(R.id.date_digit);
            // getCreatedFromResId tells which drawable resource the background was loaded from.
            assertEquals("day " + day[0], (int) (Integer) day[1], shadowOf(digit.getBackground()).getCreatedFromResId());
            assertEquals("day " + day[0], grid.getResources().getColor((Integer) day[2]), digit.getCurrentTextColor());
            assertEquals("day " + day[0], day[3], cell.isClickable());
        }
        // The 32nd day shows the next month's first day.
        assertEquals("1", text(cell(grid, 32), R.id.date_digit));
    }

    @Test
    public void eventDetailsShowTheEventZoomWithinBoundsShareAsTextAndOpenThePhoto() {
        EventDetailsActivity details = openDetails("1");
        assertEquals("Career Fair", text(details, R.id.event_deatails_title));
        assertEquals("17 December 2026", text(details, R.id.event_deatails_date));
        assertEquals("10:00 AM", text(details, R.id.event_deatails_time));
        TextView description = details.findViewById(R.id.event_deatails_description);
        assertEquals("Meet thirty employers in the main hall.", description.getText().toString().trim());

        // The pixel size of one sp, which plays the part of scaledDensity in NewsTest.
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, details.getResources().getDisplayMetrics());
        float start = description.getTextSize() / sp;
        // Ten taps in stop at start + 7 and twelve taps out at start - 2, the same limits that
        // assertZoomBounds checks.
        for (int i = 0; i < 10; i++)
            details.findViewById(R.id.zoomin).performClick();
        assertEquals(start + 7, description.getTextSize() / sp, 0.01);
        for (int i = 0; i < 12; i++)
            details.findViewById(R.id.zoomout).performClick();
        assertEquals(start - 2, description.getTextSize() / sp, 0.01);

        Intent share = shareIntent(details);
        assertEquals("text/html", share.getType());
        assertEquals("Career Fair", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Career Fair\n\nMeet thirty employers in the main hall."));

        Intent photo = photoIntent(details, R.id.event_deatails_img);
        @SuppressWarnings("unchecked")
        List<HashMap<String, String>> images = (List<HashMap<String, String>>) photo.getSerializableExtra("DATA_SET_FULL_IMG");
        // The event photo list keys its path as "Image", where news uses "ImageUrl".
        assertEquals("/images/events/career_fair.jpg", images.get(0).get("Image"));
    }

    @Test
    public void eventDateFallsBackToTheSlashFormThenToEmpty() throws Exception {
        // ApiServer holds the port, so it is stopped first and restarted in finally for the tests
        // that follow.
        server.stop();
        try (MockWebServer mock = new MockWebServer()) {
            mock.start(PORT);
            // The JSON is left open after "Date": so each response appends its own date string and
            // closing brace.
            String event = "{\"EventID\": 9, \"Name\": \"Open Day\", \"Image\": \"/o.jpg\", \"Description\": \"x\", \"Date\": ";
            mock.enqueue(new MockResponse().setBody(event + "\"12/20/2026 06:30 PM\"}"));
            mock.enqueue(new MockResponse().setBody(event + "\"20 Dec 2026\"}"));
            // Three responses for three launches of event 9, served in that order.
            mock.enqueue(new MockResponse().setBody(event + "\"Dec 20 2026 06:30PM\"}"));

            // The slash form with a 12-hour time fills both the date and the time.
            EventDetailsActivity slash = openDetails("9");
            assertEquals("/events/9", mock.takeRequest().getPath());
            assertEquals("20 December 2026", text(slash, R.id.event_deatails_date));
            assertEquals("06:30 PM", text(slash, R.id.event_deatails_time));

            // A day-month-year form matches no accepted pattern, so both fields are blank.
            EventDetailsActivity neither = openDetails("9");
            assertEquals("", text(neither, R.id.event_deatails_date));
            assertEquals("", text(neither, R.id.event_deatails_time));

            // the server's English month names are read whatever the device's language
            Locale.setDefault(Locale.FRENCH);
            // The third form parses under a French default locale, while the shown date uses the
            // French month name.
            EventDetailsActivity french = openDetails("9");
            assertEquals("20 décembre 2026", text(french, R.id.event_deatails_date));
            assertEquals("06:30 PM", text(french, R.id.event_deatails_time));
        } finally {
            // Puts back US as the default locale so later tests format dates in English.
            Locale.setDefault(Locale.US);
            server = ApiServer.start(PORT);
        }
    }
}
