/*
 * Holds a single password, which Gson maps from the JSON key password and which Android can pass
 * through a Parcel. The Parcel constructor reads back the one value that writeToParcel writes, and
 * equals, hashCode and toString each depend only on that field.
 */
package com.solbetor.loves.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Credentials1
 */
public class Credentials1 implements Parcelable {

    @SerializedName(value = "password")
    private String password = null;

    public Credentials1() {

    }

    Credentials1(Parcel in) {
        // Reads the single value written by writeToParcel. Any field added later needs a matching
        // read and write in the same position.
        password = (String) in.readValue(null);

    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Credentials1 credentials1 = (Credentials1) o;
        // A null password on both sides counts as equal, since Objects.equals accepts two nulls.
        return Objects.equals(this.password, credentials1.password);
    }

    @Override
    public int hashCode() {
        // A one-element Objects.hash gives 31 for a null password and 31 plus the string's hash
        // otherwise. For example, "a" has hash 97, so the result is 128.
        return Objects.hash(password);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class Credentials1 {\n");

        sb.append("    password: ").append(formatValue(password)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String formatValue(java.lang.Object o) {
        // Returns the word null for a null value; otherwise each line break in the text is
        // followed by four spaces.
        return o == null ? "null" : o.toString().replace("\n", "\n    ");
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(password);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Credentials1> CREATOR
            = new Parcelable.Creator<Credentials1>() {
        @Override
        public Credentials1 createFromParcel(Parcel in) {
            return new Credentials1(in);
        }

        @Override
        public Credentials1[] newArray(int size) {
            return new Credentials1[size];
        }
    };
}
