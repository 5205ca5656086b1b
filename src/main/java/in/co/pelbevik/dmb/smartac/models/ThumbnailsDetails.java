/*
 * Gson model holding one thumbnail's image URL, read through getUrl.
 */
package in.co.pelbevik.dmb.smartac.models;

public class ThumbnailsDetails {
    private String url;

    public String getUrl() {
        return url;
    }
}
