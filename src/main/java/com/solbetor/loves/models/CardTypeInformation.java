/*
 * Describes one card type: name, type, numberLength, a bins list of strings, processor and two
 * Boolean flags. Gson reads these from camelCase JSON keys, and Android can pass the object
 * through a Parcel. The Parcel constructor reads the seven fields in exactly the order
 * writeToParcel writes them. equals and hashCode cover all seven, so two entries match only when
 * every field matches, including the whole bins list in the same order.
 */
package com.solbetor.loves.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

/**
 * CardTypeInformation
 */
public class CardTypeInformation implements Parcelable {

    @SerializedName(value = "name")
    private String name = null;

    @SerializedName(value = "type")
    private String type = null;

    /**
     * Boxed, so a missing key leaves null here rather than 0.
     */
    @SerializedName(value = "numberLength")
    private Integer numberLength = null;

    /**
     * Starts null, unlike CardList's list, which starts empty. Callers must check for null before
     * they iterate.
     */
    @SerializedName(value = "bins")
    private List<String> bins = null;

    @SerializedName(value = "processor")
    private String processor = null;

    /**
     * This flag and prependBin each have three states: true, false, or null when unset.
     */
    @SerializedName(value = "expirationRequired")
    private Boolean expirationRequired = null;

    @SerializedName(value = "prependBin")
    private Boolean prependBin = null;

    public CardTypeInformation() {

    }

    CardTypeInformation(Parcel in) {
        name = (String) in.readValue(null);
        type = (String) in.readValue(null);
        numberLength = (Integer) in.readValue(null);
        // Strings are built-in Parcel values, so this list needs no special class loader. The
        // unchecked cast relies on writeToParcel having written a list of strings in this
        // position.
        bins = (List<String>) in.readValue(null);
        processor = (String) in.readValue(null);
        expirationRequired = (Boolean) in.readValue(null);
        prependBin = (Boolean) in.readValue(null);

    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CardTypeInformation cardTypeInformation = (CardTypeInformation) o;
        return Objects.equals(this.name, cardTypeInformation.name) &&
                Objects.equals(this.type, cardTypeInformation.type) &&
                Objects.equals(this.numberLength, cardTypeInformation.numberLength) &&
                Objects.equals(this.bins, cardTypeInformation.bins) &&
                Objects.equals(this.processor, cardTypeInformation.processor) &&
                Objects.equals(this.expirationRequired, cardTypeInformation.expirationRequired) &&
                Objects.equals(this.prependBin, cardTypeInformation.prependBin);
    }

    @Override
    public int hashCode() {
        // The same fields as equals, in a fixed order. Objects.hash weights each position
        // differently, so reordering the arguments changes the result.
        return Objects.hash(name, type, numberLength, bins, processor, expirationRequired, prependBin);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class CardTypeInformation {\n");

        sb.append("    name: ").append(formatValue(name)).append("\n");
        sb.append("    type: ").append(formatValue(type)).append("\n");
        sb.append("    numberLength: ").append(formatValue(numberLength)).append("\n");
        // The bins list prints in its own bracketed form, such as [x, y].
        sb.append("    bins: ").append(formatValue(bins)).append("\n");
        sb.append("    processor: ").append(formatValue(processor)).append("\n");
        sb.append("    expirationRequired: ").append(formatValue(expirationRequired)).append("\n");
        sb.append("    prependBin: ").append(formatValue(prependBin)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String formatValue(java.lang.Object o) {
        return o == null ? "null" : o.toString().replace("\n", "\n    ");
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(name);
        out.writeValue(type);
        out.writeValue(numberLength);
        out.writeValue(bins);
        out.writeValue(processor);
        out.writeValue(expirationRequired);
        // The last of the seven writes, matching the constructor's final read.
        out.writeValue(prependBin);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CardTypeInformation> CREATOR
            = new Parcelable.Creator<CardTypeInformation>() {
        @Override
        public CardTypeInformation createFromParcel(Parcel in) {
            return new CardTypeInformation(in);
        }

        @Override
        public CardTypeInformation[] newArray(int size) {
            return new CardTypeInformation[size];
        }
    };
}
