/*
 * Holds one USER row as a mutable bean; UserDao maps its five fields to columns in the order they
 * are declared.
 */
package in.co.pelbevik.smartthinglib.database.Model;

/**
 * The signed-in user; the first row is the current one.
 */
public class User {

    /**
     * Null until UserDao inserts the row and stores the assigned id.
     */
    private Long id;
    private String username;
    private String sub_uuid;
    private String email;
    /**
     * Primitive long, so it is stored in a NOT NULL column and is 0 when never set.
     */
    private long updated_at;

    public User() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSub_uuid() {
        return sub_uuid;
    }

    public void setSub_uuid(String sub_uuid) {
        this.sub_uuid = sub_uuid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }
}
