/*
 * Holds one THING_ERROR row as a mutable bean that ThingErrorDao fills and writes by column
 * position; its thing_id is a plain string column, with no constraint tying it to the THING table.
 */
package in.co.pelbevik.smartthinglib.database.Model;

/**
 * One error reported by a thing, as the cloud sync stores it.
 */
public class ThingError {

    /**
     * Null until the first insert, when ThingErrorDao stores the SQLite row id here.
     */
    private Long id;
    /**
     * tx_id and epoch are primitives, stored in NOT NULL columns, and are 0 when never set.
     */
    private long tx_id;
    private String thing_id;
    private long epoch;
    private String code;
    private String description;
    private String manufacturer_code;

    public ThingError() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTx_id() {
        return tx_id;
    }

    public void setTx_id(long tx_id) {
        this.tx_id = tx_id;
    }

    public String getThing_id() {
        return thing_id;
    }

    public void setThing_id(String thing_id) {
        this.thing_id = thing_id;
    }

    public long getEpoch() {
        return epoch;
    }

    public void setEpoch(long epoch) {
        this.epoch = epoch;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getManufacturer_code() {
        return manufacturer_code;
    }

    public void setManufacturer_code(String manufacturer_code) {
        this.manufacturer_code = manufacturer_code;
    }
}
