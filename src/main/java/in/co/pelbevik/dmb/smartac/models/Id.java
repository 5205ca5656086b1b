/*
 * Gson-filled holder for a search result's video ID, left null when the JSON lacks it.
 */
package in.co.pelbevik.dmb.smartac.models;

public class Id {
    private String videoId;

    public String getVideoId() {
        return videoId;
    }
}
