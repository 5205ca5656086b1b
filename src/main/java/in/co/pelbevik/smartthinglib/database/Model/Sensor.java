package in.co.pelbevik.smartthinglib.database.Model;

/**
 * Sensor readings of an air conditioner, kept inside AirConditioner under "sensors".
 */
public class Sensor {

    private float room_temp;
    private float out_temp;

    public float getRoom_temp() {
        return room_temp;
    }

    public void setRoom_temp(float room_temp) {
        this.room_temp = room_temp;
    }

    public float getOut_temp() {
        return out_temp;
    }

    public void setOut_temp(float out_temp) {
        this.out_temp = out_temp;
    }
}
