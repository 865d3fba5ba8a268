/*
 * Holds a payment instrument's id and display name. Gson fills the fields from the JSON keys in
 * the annotations, and the object travels between Android components as a Parcelable.
 * writeToParcel writes id and then friendlyName, and the Parcel constructor that CREATOR calls
 * reads them back in that same order, so a field added to one must be added to the other at the
 * same position. equals and hashCode both use both fields. toString prints each field on its own
 * line and indents any line breaks inside a value.
 */
package com.solbetor.loves.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * A payment instrument on the user's account.
 */
public class Instrument implements Parcelable {

    @SerializedName(value = "id")
    private String id = null;

    @SerializedName(value = "friendly_name")
    private String friendlyName = null;

    public Instrument() {
    }

    Instrument(Parcel in) {
        // readValue with a null class loader is enough for String values; a null written by
        // writeValue reads back as null.
        id = (String) in.readValue(null);
        friendlyName = (String) in.readValue(null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Instrument instrument = (Instrument) o;
        return Objects.equals(this.id, instrument.id) &&
                Objects.equals(this.friendlyName, instrument.friendlyName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, friendlyName);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class Instrument {\n");

        sb.append("    id: ").append(formatValue(id)).append("\n");
        sb.append("    friendlyName: ").append(formatValue(friendlyName)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces (except the first line).
     */
    private String formatValue(Object o) {
        return o == null ? "null" : o.toString().replace("\n", "\n    ");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(id);
        out.writeValue(friendlyName);
    }

    public static final Parcelable.Creator<Instrument> CREATOR = new Parcelable.Creator<Instrument>() {
        @Override
        public Instrument createFromParcel(Parcel in) {
            return new Instrument(in);
        }

        @Override
        public Instrument[] newArray(int size) {
            return new Instrument[size];
        }
    };
}
