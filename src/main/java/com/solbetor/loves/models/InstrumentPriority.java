/*
 * Pairs an instrument id with an Integer priority. Gson maps them from the JSON keys instrument_id
 * and priority, and the object passes between components as a Parcelable. The Parcel constructor
 * that CREATOR calls must read in the same order that writeToParcel writes: instrumentId, then
 * priority. equals and hashCode cover both fields, so two entries for the same instrument with
 * different priorities are unequal.
 */
package com.solbetor.loves.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * The order in which one payment instrument is tried.
 */
public class InstrumentPriority implements Parcelable {

    @SerializedName(value = "instrument_id")
    private String instrumentId = null;

    @SerializedName(value = "priority")
    private Integer priority = null;

    public InstrumentPriority() {
    }

    InstrumentPriority(Parcel in) {
        instrumentId = (String) in.readValue(null);
        // The cast relies on writeValue having stored priority as an Integer; a priority left null
        // stays null rather than becoming 0.
        priority = (Integer) in.readValue(null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        InstrumentPriority instrumentPriority = (InstrumentPriority) o;
        return Objects.equals(this.instrumentId, instrumentPriority.instrumentId) &&
                Objects.equals(this.priority, instrumentPriority.priority);
    }

    @Override
    public int hashCode() {
        return Objects.hash(instrumentId, priority);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class InstrumentPriority {\n");

        sb.append("    instrumentId: ").append(formatValue(instrumentId)).append("\n");
        sb.append("    priority: ").append(formatValue(priority)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces (except the first line).
     */
    private String formatValue(Object o) {
        // For a value whose text is "a\nb" this returns "a\n    b", so nested lines line up under
        // the field name in toString; null prints as the word null.
        return o == null ? "null" : o.toString().replace("\n", "\n    ");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(instrumentId);
        out.writeValue(priority);
    }

    public static final Parcelable.Creator<InstrumentPriority> CREATOR = new Parcelable.Creator<InstrumentPriority>() {
        @Override
        public InstrumentPriority createFromParcel(Parcel in) {
            return new InstrumentPriority(in);
        }

        @Override
        public InstrumentPriority[] newArray(int size) {
            return new InstrumentPriority[size];
        }
    };
}
