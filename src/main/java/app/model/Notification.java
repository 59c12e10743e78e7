/*
 * Holds one notification that Gson reads from the JSON keys named in the annotations. The int
 * fields appId, id and userId stay 0 when their keys are absent, and the String fields stay null.
 * Only date, id, itemId, message, title and type have getters; the other fields appear only in
 * toString.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class Notification {
    @SerializedName("Message")
    private String message;
    @SerializedName("ScheduleTime")
    private Object scheduleTime;
    @SerializedName("AppId")
    private int appId;
    @SerializedName("Title")
    private String title;
    @SerializedName("Id")
    private int id;
    @SerializedName("UserId")
    private int userId;
    @SerializedName("Date")
    private String date;
    @SerializedName("NowOrFuture")
    private String nowOrFuture;
    @SerializedName("itemID")
    private String itemId;
    @SerializedName("type")
    private String type;

    public String getDate() {
        return this.date;
    }


    public int getId() {
        return this.id;
    }

    public String getItemId() {
        return this.itemId;
    }

    public String getMessage() {
        return this.message;
    }

    public String getTitle() {
        return this.title;
    }


    public String getType() {
        return this.type;
    }

    @Override
    public String toString() {
        // itemId and type are left out of this text.
        return "Notification{message = '" + this.message + '\'' + ",scheduleTime = '" + this.scheduleTime + '\'' + ",appId = '" + this.appId + '\'' + ",userId = '" + this.userId + '\'' + ",title = '" + this.title + '\'' + ",id = '" + this.id + '\'' + ",date = '" + this.date + '\'' + ",nowOrFuture = '" + this.nowOrFuture + '\'' + "}";
    }
}
