package in.co.pelbevik.dmb.smartac.models;

public class ContentDetails {
    /**
     * ISO-8601 duration, such as PT4M13S.
     */
    private String duration;

    public String getDuration() {
        return duration;
    }
}
