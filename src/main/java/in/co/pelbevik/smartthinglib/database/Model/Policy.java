/*
 * Plain entity for one row of the POLICY table; PolicyDao maps id, db_id and flag to the columns
 * _id, DB_ID and FLAG.
 */
package in.co.pelbevik.smartthinglib.database.Model;

/**
 * A privacy policy the user was shown; flag "1" once accepted.
 */
public class Policy {

    /**
     * Null until PolicyDao inserts the row and writes the generated key back.
     */
    private Long id;
    private Long db_id;
    private String flag;

    public Policy() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDb_id() {
        return db_id;
    }

    public void setDb_id(Long db_id) {
        this.db_id = db_id;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
