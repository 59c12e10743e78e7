/*
 * Holds one event that Gson reads from the JSON keys Date, Image, Name, NameAr, EndDate and
 * EventID. It also carries display text, day, month and year strings, and Calendars for the start
 * and end, which other code fills through setters. The class has only its implicit no-argument
 * constructor, so Gson runs the field initializers: unfilled display text comes out as "" and
 * unfilled digits as "0", not null. toString prints the ids, raw dates, display strings and
 * digits, but not the image, names or calendars.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

public class Event {
    /**
     * Raw start date text as the server sends it; nothing in this class parses it.
     */
    @SerializedName("Date")
    String date;
    @SerializedName("Image")
    String image;
    @SerializedName("Name")
    String name;
    @SerializedName("NameAr")
    String nameAr;
    @SerializedName("EndDate")
    String endDate;
    @SerializedName("EventID")
    String eventId;
    /**
     * These have no annotation, so Gson fills them only from JSON keys equal to the field names.
     * Otherwise they keep these defaults until a setter runs.
     */
    String displayDate = "";
    String displayTime = "";
    String dateDigit = "0";
    String monthDigit = "0";
    String yearDigit = "0";

    /**
     * End-of-event counterparts of the start fields above, with the same defaults.
     */
    String endDisplayDate = "";
    String endDisplayTime = "";
    String endDateDigit = "0";
    String endMonthDigit = "0";
    String endYearDigit = "0";

    /**
     * Null until setStartCalendar or setEndCalendar is called.
     */
    Calendar startCalendar;
    Calendar endCalendar;


    public void setStartCalendar(Calendar startCalendar){
        this.startCalendar = startCalendar;
    }
    public Calendar getStartCalendar(){
        return this.startCalendar;
    }
    public void setDisplayTime(String displayTime){this.displayTime = displayTime;}
    public String getDisplayTime(){
        return this.displayTime;
    }

    public String getEndDate(){return this.endDate;}
    public Calendar getEndCalendar(){return this.endCalendar;}



    public String getEventId() {
        return this.eventId;
    }

    public String getImage() {
        return this.image;
    }

    public String getName() {
        return this.name;
    }

    public String getNameAr() {
        return this.nameAr;
    }


    @Override
    public String toString() {
        return "Event{EventID='" + this.eventId + '\'' + ", Date='" + this.date + '\'' + ", EndDate='" + this.endDate + '\'' + ", DisplayDate='" + this.displayDate + '\'' + ", DisplayTime='" + this.displayTime + '\'' + ", DATE_DIGIT='" + this.dateDigit + '\'' + ", MONTH_DIGIT='" + this.monthDigit + '\'' + ", YEAR_DIGIT='" + this.yearDigit + '\''

                + ", EndDisplayDate='" + this.endDisplayDate + '\''
                + ", EndDisplayTime='" + this.endDisplayTime + '\''
                + ", EndDATE_DIGIT='" + this.endDateDigit + '\''
                + ", EndMONTH_DIGIT='" + this.endMonthDigit + '\''
                + ", EndYEAR_DIGIT='" + this.endYearDigit + '\''

                + "}";
    }

    public String getDate() {
        return this.date;
    }

    public void setEndCalendar(Calendar endCalendar) {
        this.endCalendar = endCalendar;
    }
    public String getDisplayDate() {
        return this.displayDate;
    }

    public void setEndDateDigit(String endDateDigit) {
        this.endDateDigit = endDateDigit;
    }

    public void setEndDisplayDate(String endDisplayDate) {
        this.endDisplayDate = endDisplayDate;
    }

    public void setEndDisplayTime(String endDisplayTime) {
        this.endDisplayTime = endDisplayTime;
    }

    public void setEndMonthDigit(String endMonthDigit) {
        this.endMonthDigit = endMonthDigit;
    }

    public void setEndYearDigit(String endYearDigit) {
        this.endYearDigit = endYearDigit;
    }

    public void setMonthDigit(String monthDigit) {
        this.monthDigit = monthDigit;
    }

    public void setYearDigit(String yearDigit) {
        this.yearDigit = yearDigit;
    }

    public void setDateDigit(String dateDigit) {
        this.dateDigit = dateDigit;
    }

    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }
}
