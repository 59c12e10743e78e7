/*
 * Builds the events screen: a month grid whose cells carry each day's event count, a list of the
 * events on a tapped day, and an auto-scrolling slider of every event. onCreate binds the days and
 * eventsOnDate lists to their adapters, then fetches all events in the background. Each event's
 * date strings become Calendars and display fields in fillDates before it joins events. showMonth
 * runs only once that response or its failure arrives, so the grid counts what was loaded. A day
 * tap refills eventsOnDate through eventsOn, and an event tap opens its details by event id.
 */
package com.torvano.ack.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.model.CalendarDay;
import app.model.Event;
import app.ui.adapter.CalendarAdapter;
import app.ui.adapter.EventSlideAdapter;
import app.ui.adapter.EventsOnDateAdapter;
import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.torvano.ack.R;
import com.torvano.ack.application.ACKApplication;
import com.torvano.ack.utils.ActivityHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The events calendar: the current month's days with their event counts, the events of a tapped
 * day, and a slideshow of all events.
 */
public class EventCalendarActivity extends BaseActivity {

    /** The server's date forms, as EventDetailsActivity reads them. */
    static final String[] DATE_FORMATS = {"MMM dd yyyy hh:mmaa", "MM/dd/yyyy hh:mm aa"};

    /**
     * Every parsed event; eventsOn scans this list for both the grid counts and the tapped day's
     * list.
     */
    ArrayList<Event> events = new ArrayList<>();
    /**
     * These two lists are the very objects given to the adapters, so they are cleared and refilled
     * in place and never reassigned.
     */
    ArrayList<Event> eventsOnDate = new ArrayList<>();
    ArrayList<CalendarDay> days = new ArrayList<>();
    /**
     * The month shown, starting at the current one; showMonth reads only its year and month,
     * working on a clone set to day 1.
     */
    Calendar month = Calendar.getInstance();
    CalendarAdapter calendarAdapter;
    EventsOnDateAdapter eventsOnDateAdapter;
    AutoScrollViewPager slider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_event_calendar, contentFrame);
        ActivityHelper.setup(this);
        pageTitle.setText(R.string.page_title_events);
        slider = (AutoScrollViewPager) findViewById(R.id.events_slider);

        GridView calendarGrid = (GridView) findViewById(R.id.calendar_grid);
        calendarAdapter = new CalendarAdapter(days, this);
        calendarGrid.setAdapter(calendarAdapter);
        calendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map one to one onto days; padding cells have no calendar, and showDay
                // ignores them.
                showDay(days.get(position));
            }
        });

        ListView eventsList = (ListView) findViewById(R.id.events_on_date_list);
        eventsOnDateAdapter = new EventsOnDateAdapter(eventsOnDate, this);
        eventsList.setAdapter(eventsOnDateAdapter);
        eventsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(EventCalendarActivity.this, EventDetailsActivity.class);
                intent.putExtra("itemID", eventsOnDate.get(position).getEventId());
                startActivity(intent);
            }
        });

        // ACKApplication posts callbacks to the main thread, so these handlers can touch views
        // directly.
        ACKApplication.getAckApi().getEvents().enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                // A failed status or empty body adds no events, and showMonth below still draws
                // the month with zero counts.
                if (response.isSuccessful() && response.body() != null) {
                    for (int i = 0; i < response.body().size(); i++) {
                        Event event = new Gson().fromJson(response.body().get(i), Event.class);
                        fillDates(event);
                        events.add(event);
                    }
                    // The slider is given an adapter only on success, so after a failure it stays
                    // empty.
                    slider.setAdapter(new EventSlideAdapter(EventCalendarActivity.this, slider, events));
                    slider.startAutoScroll();
                }
                // Called on both paths, so the grid appears even when the request fails.
                showMonth();
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                showMonth();
            }
        });
    }

    /**
     * Tries each form in order and returns the first that parses; null input or no match gives
     * null. English locale lets month names and AM/PM parse whatever the device language.
     */
    static Calendar parseDate(String date) {
        if (date == null)
            return null;
        for (String format : DATE_FORMATS) {
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new SimpleDateFormat(format, Locale.ENGLISH).parse(date));
                return calendar;
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    /**
     * Start and end are filled separately; an end that does not parse leaves its fields unset, and
     * eventsOn then treats the event as one day. Calendar months count from 0, so March gives 2
     * and is stored as "3".
     */
    static void fillDates(Event event) {
        SimpleDateFormat date = new SimpleDateFormat("d MMMM yyyy");
        SimpleDateFormat time = new SimpleDateFormat("hh:mm a");
        Calendar start = parseDate(event.getDate());
        if (start != null) {
            event.setStartCalendar(start);
            event.setDisplayDate(date.format(start.getTime()));
            event.setDisplayTime(time.format(start.getTime()));
            event.setDateDigit(String.valueOf(start.get(Calendar.DAY_OF_MONTH)));
            event.setMonthDigit(String.valueOf(start.get(Calendar.MONTH) + 1));
            event.setYearDigit(String.valueOf(start.get(Calendar.YEAR)));
        }
        Calendar end = parseDate(event.getEndDate());
        if (end != null) {
            event.setEndCalendar(end);
            event.setEndDisplayDate(date.format(end.getTime()));
            event.setEndDisplayTime(time.format(end.getTime()));
            event.setEndDateDigit(String.valueOf(end.get(Calendar.DAY_OF_MONTH)));
            event.setEndMonthDigit(String.valueOf(end.get(Calendar.MONTH) + 1));
            event.setEndYearDigit(String.valueOf(end.get(Calendar.YEAR)));
        }
    }

    /**
     * Packs a date into a sortable int with the time ignored; months 0 to 11 and days up to 31 fit
     * under 100, so 5 March 2024 gives 20240205.
     */
    static int dayKey(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /** The events running on that day, from their start day to their end day. */
    ArrayList<Event> eventsOn(Calendar day) {
        ArrayList<Event> found = new ArrayList<>();
        for (Event event : events) {
            // Events with no parsed start never show in counts or lists.
            if (event.getStartCalendar() == null)
                continue;
            Calendar end = event.getEndCalendar() != null ? event.getEndCalendar() : event.getStartCalendar();
            // Both ends are inclusive: an event from 28 Feb to 2 Mar 2024 counts on 28 and 29 Feb
            // and on 1 and 2 Mar.
            if (dayKey(event.getStartCalendar()) <= dayKey(day) && dayKey(day) <= dayKey(end))
                found.add(event);
        }
        return found;
    }

    /** The month's days, with the adjacent months' days that fill its weeks at a count of -1. */
    void showMonth() {
        // Rebuilt from scratch so each call leaves exactly one month in the grid.
        days.clear();
        Calendar first = (Calendar) month.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        Calendar previous = (Calendar) first.clone();
        previous.add(Calendar.MONTH, -1);
        // Cells before day 1 in its week; with weeks starting Sunday (1) and the 1st a Wednesday
        // (4), (4-1+7)%7 is 3. The +7 keeps it non-negative: Monday start and Sunday first day
        // give 6.
        int lead = (first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7;
        for (int i = lead; i > 0; i--)
            days.add(new CalendarDay(previous.getActualMaximum(Calendar.DAY_OF_MONTH) - i + 1, -1));
        for (int d = 1; d <= first.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
            Calendar day = (Calendar) first.clone();
            day.set(Calendar.DAY_OF_MONTH, d);
            // Each in-month day rescans every event, so the cost grows as days times events.
            CalendarDay cell = new CalendarDay(d, eventsOn(day).size());
            // Only in-month cells get a calendar; that null is how showDay skips padding.
            cell.setCalendar(day);
            days.add(cell);
        }
        // Pads with 1, 2, … until the grid holds whole weeks; a month ending on a week's last
        // column adds none.
        for (int d = 1; days.size() % 7 != 0; d++)
            days.add(new CalendarDay(d, -1));
        ((TextView) findViewById(R.id.month_title)).setText(new SimpleDateFormat("MMMM yyyy").format(month.getTime()));
        calendarAdapter.notifyDataSetChanged();
    }

    void showDay(CalendarDay cell) {
        // A padding cell leaves the earlier day's list showing.
        if (cell.getCalendar() == null)
            return;
        eventsOnDate.clear();
        eventsOnDate.addAll(eventsOn(cell.getCalendar()));
        eventsOnDateAdapter.notifyDataSetChanged();
    }
}
