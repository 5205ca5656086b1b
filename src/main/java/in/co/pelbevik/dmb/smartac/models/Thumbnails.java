/*
 * Holds two thumbnail sizes read by Gson; only high has a getter.
 */
package in.co.pelbevik.dmb.smartac.models;

import com.google.gson.annotations.SerializedName;

public class Thumbnails {
    /**
     * default is a Java keyword, so this annotation maps that JSON key to the field.
     */
    @SerializedName("default")
    private ThumbnailsDetails defaultThumbnail;
    private ThumbnailsDetails high;

    public ThumbnailsDetails getHigh() {
        return high;
    }
}
