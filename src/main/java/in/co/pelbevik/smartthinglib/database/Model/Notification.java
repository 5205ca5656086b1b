/*
 * Plain data holder for one notification record, and the entity DaoSession registers with
 * NotificationDao. It has sixteen nullable fields, all strings except the Long values id, db_id,
 * expirydate and receiveddate. Values are set either all at once through the full constructor or
 * one at a time through the setters, and toString prints every field for logging.
 */
package in.co.pelbevik.smartthinglib.database.Model;

public class Notification {

    private String action;

    private String category;

    private Long db_id;

    /**
     * Stored as a Long rather than a date type; toString prints it in quotes like the string
     * fields.
     */
    private Long expirydate;

    private String flag;

    private Long id;

    private String imgurl;

    private String info;

    private String longtext;

    private String readstatus;

    private Long receiveddate;

    private String shorttext;

    private String title;

    private String type;

    private String url;

    private String useracceptance;

    /**
     * Parameter order differs from field declaration order: id, db_id, title, info, flag,
     * expirydate, shorttext, longtext, imgurl, action, url, useracceptance, receiveddate,
     * readstatus, type, category. Most are Strings, so swapping two such as title and info still
     * compiles and silently stores each value in the other field.
     */
    public Notification(Long id, Long db_id, String title, String info, String flag, Long expirydate, String shorttext, String longtext, String imgurl, String action, String url, String useracceptance, Long receiveddate, String readstatus, String type, String category) {
        this.id = id;
        this.db_id = db_id;
        this.title = title;
        this.info = info;
        this.flag = flag;
        this.expirydate = expirydate;
        this.shorttext = shorttext;
        this.longtext = longtext;
        this.imgurl = imgurl;
        this.action = action;
        this.url = url;
        this.useracceptance = useracceptance;
        this.receiveddate = receiveddate;
        this.readstatus = readstatus;
        this.type = type;
        this.category = category;
    }

    /**
     * Leaves every field null until the setters fill them in.
     */
    public Notification() {
    }

    /**
     * Uses the prefix "Noti"; id and db_id are printed bare while every other value, the Long
     * dates included, is wrapped in quotes, so a null title shows as title='null'.
     */
    @Override
    public String toString() {
        return "Noti{" +
                "id=" + id +
                ", db_id=" + db_id +
                ", title='" + title + '\'' +
                ", info='" + info + '\'' +
                ", flag='" + flag + '\'' +
                ", expirydate='" + expirydate + '\'' +
                ", shorttext='" + shorttext + '\'' +
                ", longtext='" + longtext + '\'' +
                ", imgurl='" + imgurl + '\'' +
                ", action='" + action + '\'' +
                ", url='" + url + '\'' +
                ", useracceptance='" + useracceptance + '\'' +
                ", receiveddate='" + receiveddate + '\'' +
                ", readstatus='" + readstatus + '\'' +
                ", type='" + type + '\'' +
                ", category='" + category + '\'' +
                '}';
    }

    public String getAction() {
        return this.action;
    }

    public String getCategory() {
        return this.category;
    }

    public Long getDb_id() {
        return this.db_id;
    }

    public Long getExpirydate() {
        return this.expirydate;
    }

    public String getFlag() {
        return this.flag;
    }

    /**
     * Getters return the stored values as they are, so any field never set comes back null.
     */
    public Long getId() {
        return this.id;
    }

    public String getImgurl() {
        return this.imgurl;
    }

    public String getInfo() {
        return this.info;
    }

    public String getLongtext() {
        return this.longtext;
    }

    public String getReadstatus() {
        return this.readstatus;
    }

    public Long getReceiveddate() {
        return this.receiveddate;
    }

    public String getShorttext() {
        return this.shorttext;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }

    public String getUseracceptance() {
        return this.useracceptance;
    }

    /**
     * Setters store values without checks and accept null, so a record can be left partly filled.
     */
    public void setAction(String action) {
        this.action = action;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDb_id(Long db_id) {
        this.db_id = db_id;
    }

    public void setExpirydate(Long expirydate) {
        this.expirydate = expirydate;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setLongtext(String longtext) {
        this.longtext = longtext;
    }

    public void setReadstatus(String readstatus) {
        this.readstatus = readstatus;
    }

    public void setReceiveddate(Long receiveddate) {
        this.receiveddate = receiveddate;
    }

    public void setShorttext(String shorttext) {
        this.shorttext = shorttext;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUseracceptance(String useracceptance) {
        this.useracceptance = useracceptance;
    }


}
