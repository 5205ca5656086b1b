/*
 * Gson model of one search result, holding its ID and snippet, that passes through a Parcel as a
 * single JSON string.
 */
package in.co.pelbevik.dmb.smartac.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * One search result. It travels between screens as a Parcelable, written as its own JSON.
 */
public class Item implements Parcelable {
    private Id id;
    private Snippet snippet;

    public Id getId() {
        return id;
    }

    public Snippet getSnippet() {
        return snippet;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object, nested Id and Snippet included, becomes one string, so
        // createFromParcel must read back exactly one string.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            // Reads the single string that writeToParcel wrote; a null string yields a null Item.
            return new Gson().fromJson(in.readString(), Item.class);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
