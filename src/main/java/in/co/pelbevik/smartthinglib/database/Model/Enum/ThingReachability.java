/*
 * Three levels with codes 0 to 2; lacking Gson names, they serialize by constant name, and isEqual
 * compares codes.
 */
package in.co.pelbevik.smartthinglib.database.Model.Enum;

public enum ThingReachability {
    NONE(0), LOCAL_WIFI(1), CLOUD(2);

    private int value;

    ThingReachability(int value) {
        this.value = value;
    }

    public boolean isEqual(ThingReachability reachability) {
        return this.value == reachability.getValue();
    }

    public int getValue() {
        return value;
    }
}
