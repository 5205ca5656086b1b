package in.co.pelbevik.dmb.smartac.models;

import java.util.List;

/**
 * Gson model of the YouTube Data API v3 search response.
 */
public class YouTubeVideoListResponse {
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }
}
