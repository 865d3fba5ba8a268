/*
 * Carries a user's profile: names, email, phone, the email receipts choice and loyalty card
 * number, plus a list of InstrumentPriority values and a list of Instrument values. Gson maps
 * these from snake_case keys, and Android can pass the object through a Parcel. writeToParcel and
 * the Parcel constructor share one eight-field order, with the six plain fields before the two
 * lists. equals, hashCode and toString cover all eight fields and reach into each list element
 * through that element's own methods.
 */
package com.solbetor.loves.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

/**
 * ExtendedUserInformation
 */
public class ExtendedUserInformation implements Parcelable {

    @SerializedName(value = "first_name")
    private String firstName = null;

    @SerializedName(value = "last_name")
    private String lastName = null;

    @SerializedName(value = "email")
    private String email = null;

    @SerializedName(value = "phone")
    private String phone = null;

    /**
     * Boxed, so it holds true, false, or null when the key is absent.
     */
    @SerializedName(value = "receive_email_receipts")
    private Boolean receiveEmailReceipts = null;

    @SerializedName(value = "loyalty_card_number")
    private String loyaltyCardNumber = null;

    /**
     * This list and instruments both start null rather than empty. Callers must check for null
     * before they iterate.
     */
    @SerializedName(value = "priorities")
    private List<InstrumentPriority> priorities = null;

    @SerializedName(value = "instruments")
    private List<Instrument> instruments = null;

    public ExtendedUserInformation() {

    }

    /**
     * Reads the values in the same order writeToParcel writes them. A shift in the six String and
     * Boolean reads fails only where a cast type changes.
     */
    ExtendedUserInformation(Parcel in) {
        firstName = (String) in.readValue(null);
        lastName = (String) in.readValue(null);
        email = (String) in.readValue(null);
        phone = (String) in.readValue(null);
        receiveEmailReceipts = (Boolean) in.readValue(null);
        loyaltyCardNumber = (String) in.readValue(null);
        // Each list read passes its own element class's loader. These two reads must keep their
        // order: generic types are erased, so a swap would pass both casts and quietly put
        // Instrument objects into priorities.
        priorities = (List<InstrumentPriority>) in.readValue(InstrumentPriority.class.getClassLoader());
        instruments = (List<Instrument>) in.readValue(Instrument.class.getClassLoader());

    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ExtendedUserInformation extendedUserInformation = (ExtendedUserInformation) o;
        // Both lists compare element by element and in order, so the same instruments listed in a
        // different order make the objects unequal.
        return Objects.equals(this.firstName, extendedUserInformation.firstName) &&
                Objects.equals(this.lastName, extendedUserInformation.lastName) &&
                Objects.equals(this.email, extendedUserInformation.email) &&
                Objects.equals(this.phone, extendedUserInformation.phone) &&
                Objects.equals(this.receiveEmailReceipts, extendedUserInformation.receiveEmailReceipts) &&
                Objects.equals(this.loyaltyCardNumber, extendedUserInformation.loyaltyCardNumber) &&
                Objects.equals(this.priorities, extendedUserInformation.priorities) &&
                Objects.equals(this.instruments, extendedUserInformation.instruments);
    }

    @Override
    public int hashCode() {
        // Matches the eight fields used by equals. The argument order is part of the hash, so
        // reordering the arguments changes every hash.
        return Objects.hash(firstName, lastName, email, phone, receiveEmailReceipts, loyaltyCardNumber, priorities, instruments);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ExtendedUserInformation {\n");

        sb.append("    firstName: ").append(formatValue(firstName)).append("\n");
        sb.append("    lastName: ").append(formatValue(lastName)).append("\n");
        sb.append("    email: ").append(formatValue(email)).append("\n");
        sb.append("    phone: ").append(formatValue(phone)).append("\n");
        sb.append("    receiveEmailReceipts: ").append(formatValue(receiveEmailReceipts)).append("\n");
        sb.append("    loyaltyCardNumber: ").append(formatValue(loyaltyCardNumber)).append("\n");
        // Multi-line element text in the lists is indented by formatValue under the field's label.
        sb.append("    priorities: ").append(formatValue(priorities)).append("\n");
        sb.append("    instruments: ").append(formatValue(instruments)).append("\n");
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
        out.writeValue(firstName);
        out.writeValue(lastName);
        out.writeValue(email);
        out.writeValue(phone);
        out.writeValue(receiveEmailReceipts);
        out.writeValue(loyaltyCardNumber);
        // The lists are written after the six plain fields, which is where the constructor expects
        // them.
        out.writeValue(priorities);
        out.writeValue(instruments);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ExtendedUserInformation> CREATOR
            = new Parcelable.Creator<ExtendedUserInformation>() {
        @Override
        public ExtendedUserInformation createFromParcel(Parcel in) {
            return new ExtendedUserInformation(in);
        }

        @Override
        public ExtendedUserInformation[] newArray(int size) {
            return new ExtendedUserInformation[size];
        }
    };
}
