package app.model;

import java.util.Calendar;

/**
 * One day of the calendar: its index is the day number shown and its count the number of events
 * on it, with an optional Calendar. The no-argument constructor leaves index and count at 0 and the
 * calendar null.
 */
public class CalendarDay {
    int index;
    int count;
    Calendar calendar;

    public CalendarDay() {
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public int getCount() {
        return this.count;
    }

    public Calendar getCalendar() {
        return this.calendar;
    }

    public CalendarDay(int index, int count) {
        this.index = index;
        this.count = count;
    }

    public int getIndex() {
        return this.index;
    }

    public void setCount(int count) {
        this.count = count;
    }
    public void setIndex(int index) {
        this.index = index;
    }
}
