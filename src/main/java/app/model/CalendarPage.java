package app.model;

import java.util.Calendar;

/**
 * Pairs a page index and a count with an optional Calendar. The no-argument constructor leaves
 * index and count at 0 and the calendar null.
 */
public class CalendarPage {
    int index;
    int count;
    Calendar calendar;

    public CalendarPage() {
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

    public CalendarPage(int index, int count) {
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
