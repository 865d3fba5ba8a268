/*
 * Wraps a list of CardTypeInformation entries taken from the JSON key cardTypes. The list can pass
 * through a Parcel as a single value. It starts empty rather than null, so a CardList built with
 * the no-arg constructor can be iterated at once. equals, hashCode and toString all defer to the
 * list's own methods.
 */
package com.solbetor.loves.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * CardList
 */
public class CardList implements Parcelable {

    @SerializedName(value = "cardTypes")
    private List<CardTypeInformation> cardTypes = new ArrayList<>();

    public CardList() {

    }

    CardList(Parcel in) {
        // Passing CardTypeInformation's class loader lets readValue rebuild the list's elements.
        // The result replaces the empty default list.
        cardTypes = (List<CardTypeInformation>) in.readValue(CardTypeInformation.class.getClassLoader());

    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CardList cardList = (CardList) o;
        // List equality depends on order, so the same card types in a different order are not
        // equal.
        return Objects.equals(this.cardTypes, cardList.cardTypes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(cardTypes);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class CardList {\n");

        // Each element prints on several lines, and formatValue indents every line after the first
        // under the cardTypes label.
        sb.append("    cardTypes: ").append(formatValue(cardTypes)).append("\n");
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
        out.writeValue(cardTypes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CardList> CREATOR
            = new Parcelable.Creator<CardList>() {
        @Override
        public CardList createFromParcel(Parcel in) {
            return new CardList(in);
        }

        @Override
        public CardList[] newArray(int size) {
            return new CardList[size];
        }
    };
}
