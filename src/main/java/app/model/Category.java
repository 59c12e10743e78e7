/*
 * Holds one gallery category that Gson reads from the JSON keys Image, Name and CategoryID; the
 * class has getters only.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class Category {
    @SerializedName("Image")
    String image;
    @SerializedName("Name")
    String name;
    @SerializedName("CategoryID")
    String categoryId;

    public String getCategoryId() {
        return this.categoryId;
    }

    public String getImage() {
        return this.image;
    }

    public String getName() {
        return this.name;
    }


}
