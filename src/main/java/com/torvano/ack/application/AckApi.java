package com.torvano.ack.application;

import app.model.IdCounts;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The campus server's API. Lists come as JSON arrays, single items as JSON objects; paged lists
 * take a one-based page number.
 */
public interface AckApi {

    @GET("news")
    Call<JsonArray> getNews(@Query("page") String page);

    @GET("news/{id}")
    Call<JsonObject> getNewsDetails(@Path("id") String id);

    @GET("announcements")
    Call<JsonArray> getAnnouncements();

    @GET("announcements/{id}")
    Call<JsonObject> getAnnouncementDetails(@Path("id") String id);

    @GET("studentlife")
    Call<JsonArray> getStudentLife(@Query("page") String page);

    @GET("studentlife/{id}")
    Call<JsonObject> getStudentLifeDetails(@Path("id") String id);

    @GET("notifications")
    Call<JsonArray> getNotifications(@Query("page") String page);

    @GET("events")
    Call<JsonArray> getEvents();

    @GET("events/{id}")
    Call<JsonObject> getEventDetails(@Path("id") String id);

    @GET("aboutus")
    Call<JsonArray> getAboutUs();

    @GET("weblinks")
    Call<JsonArray> getWebLinks();

    @GET("gallery/categories")
    Call<JsonArray> getGalleryCategories(@Query("type") String type);

    @GET("gallery/videos")
    Call<JsonArray> getGalleryVideos();

    @GET("gallery/items/{id}")
    Call<JsonArray> getGalleryItems(@Path("id") String id);

    @GET("map/categories")
    Call<JsonArray> getMapCategories();

    @GET("map/items/{id}")
    Call<JsonArray> getMapItems(@Path("id") String id);

    /** How many news, promotions and notifications are newer than the ids given, and how many events. */
    @GET("counts")
    Call<IdCounts> getCounts(@Query("newsId") String newsId, @Query("promotionId") String promotionId,
                             @Query("notificationId") String notificationId);
}
