package in.co.pelbevik.dmb.smartac.models;

import java.util.List;

/**
 * Gson model of the YouTube Data API v3 videos response (part=contentDetails).
 */
public class YouTubeVideoDurationResponse {
    private List<ItemDetails> items;

    public List<ItemDetails> getItems() {
        return items;
    }

    public static class ItemDetails {
        private ContentDetails contentDetails;

        public ContentDetails getContentDetails() {
            return contentDetails;
        }
    }
}
