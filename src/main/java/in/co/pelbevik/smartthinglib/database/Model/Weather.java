/*
 * Holds one WEATHER row with only a row id and a thing_id string; WeatherDao maps both fields to
 * columns.
 */
package in.co.pelbevik.smartthinglib.database.Model;

/**
 * Weather kept for a thing.
 */
public class Weather {

    private Long id;
    private String thing_id;

    public Weather() {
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
}
