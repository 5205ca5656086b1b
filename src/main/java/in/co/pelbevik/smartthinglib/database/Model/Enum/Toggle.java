/*
 * Two states with codes 0 and 1, which Gson also reads and writes as JSON text.
 */
package in.co.pelbevik.smartthinglib.database.Model.Enum;

import com.google.gson.annotations.SerializedName;

public enum Toggle {
    @SerializedName("0") OFF(0), @SerializedName("1") ON(1);

    private int value;

    Toggle(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
