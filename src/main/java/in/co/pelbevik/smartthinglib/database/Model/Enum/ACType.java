/*
 * Declares two constants whose Gson JSON names and getValue strings are each the same text as the
 * constant's own name.
 */
package in.co.pelbevik.smartthinglib.database.Model.Enum;

import com.google.gson.annotations.SerializedName;

public enum ACType {
    @SerializedName("HEAT_PUMP") HEAT_PUMP("HEAT_PUMP"),
    @SerializedName("COOL_ONLY") COOL_ONLY("COOL_ONLY");

    private String value;

    ACType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
