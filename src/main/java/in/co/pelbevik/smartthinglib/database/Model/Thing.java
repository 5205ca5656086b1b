/*
 * Holds one row of the THING table as a mutable bean: ThingDao.readEntity fills a new instance
 * through the setters, and ThingDao.bindValues reads the getters back into an insert or update
 * statement. The numeric id stays null until the first insert, when ThingDao.updateKeyAfterInsert
 * stores the SQLite row id in it. Errors are not a stored field; getErrors looks them up through
 * the StorageHandler singleton, keyed by the string thing_id rather than by id.
 */
package in.co.pelbevik.smartthinglib.database.Model;

import in.co.pelbevik.smartthinglib.database.StorageHandler;

import java.util.List;

/**
 * One air conditioner of the user; errors are its ThingError rows by thing_id.
 */
public class Thing {

    /**
     * Boxed so that null can mean there is no row yet: ThingDao.hasKey checks it, and bindValues
     * leaves a null id unbound so SQLite picks the key.
     */
    private Long id;
    /**
     * String key that getErrors uses, separate from the numeric id; it may be null, which is
     * stored as SQL NULL.
     */
    private String thing_id;
    private String name;
    /**
     * Primitive, so it maps to a NOT NULL column, and a Thing never given a value is stored with
     * 0.
     */
    private long epoch;
    private String expiry_date;
    private String feature_data;
    /**
     * Both flags are written as 1 or 0 and read back with any nonzero value meaning true.
     */
    private boolean is_added_to_cloud;
    private boolean is_deleted;
    /**
     * An int, not a boolean: ThingDao stores and reads the number unchanged.
     */
    private int is_device_authorized;
    /**
     * The coordinates are primitives too, so unset ones are saved as 0.0 rather than left empty.
     */
    private double latitude;
    private double longitude;
    private String manufacturer;
    private String model_desc;
    private String model_name;
    private String model_no;
    private String model_version;
    private String softap_password;
    private String status;
    private String status_data;
    private String thing_apn;
    private String thing_secret_key;
    private String thing_type;
    private String wifi_ssid;

    /**
     * This no-arg constructor is the one ThingDao.readEntity uses before setting every column.
     */
    public Thing() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getThing_id() {
        return thing_id;
    }

    public void setThing_id(String thing_id) {
        this.thing_id = thing_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getEpoch() {
        return epoch;
    }

    public void setEpoch(long epoch) {
        this.epoch = epoch;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public void setExpiry_date(String expiry_date) {
        this.expiry_date = expiry_date;
    }

    public String getFeature_data() {
        return feature_data;
    }

    public void setFeature_data(String feature_data) {
        this.feature_data = feature_data;
    }

    public boolean getIs_added_to_cloud() {
        return is_added_to_cloud;
    }

    public void setIs_added_to_cloud(boolean is_added_to_cloud) {
        this.is_added_to_cloud = is_added_to_cloud;
    }

    public boolean getIs_deleted() {
        return is_deleted;
    }

    public void setIs_deleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public int getIs_device_authorized() {
        return is_device_authorized;
    }

    public void setIs_device_authorized(int is_device_authorized) {
        this.is_device_authorized = is_device_authorized;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel_desc() {
        return model_desc;
    }

    public void setModel_desc(String model_desc) {
        this.model_desc = model_desc;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public String getModel_no() {
        return model_no;
    }

    public void setModel_no(String model_no) {
        this.model_no = model_no;
    }

    public String getModel_version() {
        return model_version;
    }

    public void setModel_version(String model_version) {
        this.model_version = model_version;
    }

    public String getSoftap_password() {
        return softap_password;
    }

    public void setSoftap_password(String softap_password) {
        this.softap_password = softap_password;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_data() {
        return status_data;
    }

    public void setStatus_data(String status_data) {
        this.status_data = status_data;
    }

    public String getThing_apn() {
        return thing_apn;
    }

    public void setThing_apn(String thing_apn) {
        this.thing_apn = thing_apn;
    }

    public String getThing_secret_key() {
        return thing_secret_key;
    }

    public void setThing_secret_key(String thing_secret_key) {
        this.thing_secret_key = thing_secret_key;
    }

    public String getThing_type() {
        return thing_type;
    }

    public void setThing_type(String thing_type) {
        this.thing_type = thing_type;
    }

    public String getWifi_ssid() {
        return wifi_ssid;
    }

    public void setWifi_ssid(String wifi_ssid) {
        this.wifi_ssid = wifi_ssid;
    }

    /**
     * To-many relation: the thing's ThingError rows by thing_id, read on each call (the sync
     * replaces them). Read through storage, so a Thing that came through Gson in an Intent has them too.
     */
    public List<ThingError> getErrors() {
        // thing_id is passed unchecked, so a Thing with no thing_id asks storage for null; the
        // list is fetched again on every call, so keep the result rather than calling this in a
        // loop.
        return StorageHandler.getInstance().getThingErrors(thing_id);
    }
}
