/*
 * Gson model of a search result's title, description and thumbnails; Item nests it and carries it
 * through a Parcel as JSON.
 */
package in.co.pelbevik.dmb.smartac.models;

public class Snippet {
    private String title;
    private String description;
    private Thumbnails thumbnails;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Thumbnails getThumbnails() {
        return thumbnails;
    }
}
