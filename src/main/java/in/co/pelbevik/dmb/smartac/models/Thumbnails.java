package in.co.pelbevik.dmb.smartac.models;

import com.google.gson.annotations.SerializedName;

public class Thumbnails {
    @SerializedName("default")
    private ThumbnailsDetails _default;
    private ThumbnailsDetails high;

    public ThumbnailsDetails getHigh() {
        return high;
    }
}
