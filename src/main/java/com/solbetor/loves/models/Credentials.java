/*
 * Holds a single pin, which Gson maps from the JSON key pin and which Android can pass through a
 * Parcel. writeToParcel and the Parcel constructor each handle that one value, and equals,
 * hashCode and toString all reduce to it.
 */
package com.solbetor.loves.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Credentials
 */
public class Credentials implements Parcelable {

    @SerializedName(value = "pin")
    private String pin = null;

    public Credentials() {

    }

    Credentials(Parcel in) {
        // Reads the one value that writeToParcel writes. A pin that was null when written comes
        // back as null.
        pin = (String) in.readValue(null);

    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Credentials credentials = (Credentials) o;
        // Two instances whose pins are both null are equal.
        return Objects.equals(this.pin, credentials.pin);
    }

    @Override
    public int hashCode() {
        // Objects.hash wraps the pin in a one-element array. A null pin therefore hashes to 31,
        // and any other pin hashes to 31 plus its own hash code.
        return Objects.hash(pin);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class Credentials {\n");

        sb.append("    pin: ").append(formatValue(pin)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String formatValue(java.lang.Object o) {
        // A multi-line value gets four spaces after each line break, and null prints as the word
        // null.
        return o == null ? "null" : o.toString().replace("\n", "\n    ");
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(pin);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Credentials> CREATOR
            = new Parcelable.Creator<Credentials>() {
        @Override
        public Credentials createFromParcel(Parcel in) {
            return new Credentials(in);
        }

        @Override
        public Credentials[] newArray(int size) {
            return new Credentials[size];
        }
    };
}
