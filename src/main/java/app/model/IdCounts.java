/*
 * Holds four counts that Gson reads from the keys NewsIDCount, PromotionIDCount, EventIDCount and
 * NotificationIDCount; each stays 0 when its key is absent. timestamp has no key of its own and is
 * set afterwards, and toString leaves it out.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class IdCounts {
    @SerializedName("NewsIDCount")
    private int newsIdCount;
    @SerializedName("PromotionIDCount")
    private int promotionIdCount;
    @SerializedName("EventIDCount")
    private int eventIdCount;
    @SerializedName("NotificationIDCount")
    private int notificationIdCount;
    long timestamp;

    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Returns this, so a timestamp can be set on a parsed object in one chained expression.
     */
    public IdCounts setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public int getNewsIdCount() {
        return this.newsIdCount;
    }

    public int getPromotionIdCount() {
        return this.promotionIdCount;
    }

    public int getNotificationIdCount() {
        return this.notificationIdCount;
    }


    @Override
    public String toString() {
        return "Count{eventIDCount = '" + this.eventIdCount + '\'' + ",notificationIDCount = '" + this.notificationIdCount + '\'' + ",newsIDCount = '" + this.newsIdCount + '\'' + ",promotionIDCount = '" + this.promotionIdCount + '\'' + "}";
    }

    public int getEventIdCount() {
        return this.eventIdCount;
    }



}
