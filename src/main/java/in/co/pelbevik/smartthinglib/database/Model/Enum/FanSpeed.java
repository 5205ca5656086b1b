/*
 * Each constant carries a numeric code that getValue returns and that Gson uses as text, so JSON
 * "17" reads as AUTO, whose getValue is 17.
 */
package in.co.pelbevik.smartthinglib.database.Model.Enum;

import com.google.gson.annotations.SerializedName;

public enum FanSpeed {
    @SerializedName("3") LOW(3),
    @SerializedName("4") LOW_MEDIUM(4),
    @SerializedName("5") MEDIUM(5),
    @SerializedName("6") MEDIUM_HIGH(6),
    @SerializedName("7") HIGH(7),
    @SerializedName("17") AUTO(17),
    @SerializedName("18") QUIET(18);

    private int value;

    FanSpeed(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
