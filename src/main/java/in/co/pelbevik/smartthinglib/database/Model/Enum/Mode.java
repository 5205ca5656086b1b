/*
 * Each constant carries a numeric code used by getValue and, as text, by Gson; codes don't follow
 * declaration order, so COOL has ordinal 0 but code 3.
 */
package in.co.pelbevik.smartthinglib.database.Model.Enum;

import com.google.gson.annotations.SerializedName;

public enum Mode {
    @SerializedName("3") COOL(3),
    @SerializedName("2") DRY(2),
    @SerializedName("6") FAN(6),
    @SerializedName("4") HEAT(4),
    @SerializedName("5") AUTO(5);

    private int value;

    Mode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
