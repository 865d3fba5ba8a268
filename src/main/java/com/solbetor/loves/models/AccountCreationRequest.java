/*
 * Carries what an account needs to be created: email, password, names, phone, loyalty card number
 * and PIN, and the email receipts choice. Gson maps these fields to snake_case JSON keys, and
 * Android can pass the object through a Parcel. writeToParcel and the Parcel constructor walk the
 * eight fields in one shared order, and CREATOR rebuilds instances from that stream. equals and
 * hashCode cover all eight fields, and toString prints each field on its own line.
 */
package com.solbetor.loves.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * AccountCreationRequest
 */
public class AccountCreationRequest implements Parcelable {

    @SerializedName(value = "email")
    private String email = null;

    @SerializedName(value = "password")
    private String password = null;

    @SerializedName(value = "first_name")
    private String firstName = null;

    @SerializedName(value = "last_name")
    private String lastName = null;

    @SerializedName(value = "phone")
    private String phone = null;

    @SerializedName(value = "loyalty_card_number")
    private String loyaltyCardNumber = null;

    /**
     * Boxed, so it has three states: true, false, or null when the JSON leaves the key out or
     * nothing was set.
     */
    @SerializedName(value = "receive_email_receipts")
    private Boolean receiveEmailReceipts = null;

    @SerializedName(value = "loyalty_card_pin")
    private String loyaltyCardPin = null;

    public AccountCreationRequest() {

    }

    /**
     * Each readValue must line up with the writeToParcel call in the same position. A field added
     * to only one of the two methods shifts every later value, and a String landing at the seventh
     * read would then fail the Boolean cast with a ClassCastException.
     */
    AccountCreationRequest(Parcel in) {
        email = (String) in.readValue(null);
        password = (String) in.readValue(null);
        firstName = (String) in.readValue(null);
        lastName = (String) in.readValue(null);
        phone = (String) in.readValue(null);
        loyaltyCardNumber = (String) in.readValue(null);
        receiveEmailReceipts = (Boolean) in.readValue(null);
        loyaltyCardPin = (String) in.readValue(null);

    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // Because classes are compared with getClass, a subclass instance never equals a plain
        // one, even when every field matches.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AccountCreationRequest accountCreationRequest = (AccountCreationRequest) o;
        return Objects.equals(this.email, accountCreationRequest.email) &&
                Objects.equals(this.password, accountCreationRequest.password) &&
                Objects.equals(this.firstName, accountCreationRequest.firstName) &&
                Objects.equals(this.lastName, accountCreationRequest.lastName) &&
                Objects.equals(this.phone, accountCreationRequest.phone) &&
                Objects.equals(this.loyaltyCardNumber, accountCreationRequest.loyaltyCardNumber) &&
                Objects.equals(this.receiveEmailReceipts, accountCreationRequest.receiveEmailReceipts) &&
                Objects.equals(this.loyaltyCardPin, accountCreationRequest.loyaltyCardPin);
    }

    @Override
    public int hashCode() {
        // Covers the same eight fields as equals, so equal requests get equal hash codes. The
        // argument order feeds into the result, so reordering the arguments changes every hash.
        return Objects.hash(email, password, firstName, lastName, phone, loyaltyCardNumber, receiveEmailReceipts, loyaltyCardPin);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class AccountCreationRequest {\n");

        sb.append("    email: ").append(formatValue(email)).append("\n");
        sb.append("    password: ").append(formatValue(password)).append("\n");
        sb.append("    firstName: ").append(formatValue(firstName)).append("\n");
        sb.append("    lastName: ").append(formatValue(lastName)).append("\n");
        sb.append("    phone: ").append(formatValue(phone)).append("\n");
        sb.append("    loyaltyCardNumber: ").append(formatValue(loyaltyCardNumber)).append("\n");
        sb.append("    receiveEmailReceipts: ").append(formatValue(receiveEmailReceipts)).append("\n");
        sb.append("    loyaltyCardPin: ").append(formatValue(loyaltyCardPin)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String formatValue(java.lang.Object o) {
        // A null field prints as null. Any other value has each line break followed by four
        // spaces, so nested text stays under its label.
        return o == null ? "null" : o.toString().replace("\n", "\n    ");
    }

    /**
     * The order here defines the Parcel layout that the constructor reads back, with email first
     * and loyaltyCardPin last.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(email);
        out.writeValue(password);
        out.writeValue(firstName);
        out.writeValue(lastName);
        out.writeValue(phone);
        out.writeValue(loyaltyCardNumber);
        out.writeValue(receiveEmailReceipts);
        out.writeValue(loyaltyCardPin);
    }

    @Override
    public int describeContents() {
        // Returns zero because no field holds a file descriptor.
        return 0;
    }

    public static final Parcelable.Creator<AccountCreationRequest> CREATOR
            = new Parcelable.Creator<AccountCreationRequest>() {
        @Override
        public AccountCreationRequest createFromParcel(Parcel in) {
            return new AccountCreationRequest(in);
        }

        @Override
        public AccountCreationRequest[] newArray(int size) {
            return new AccountCreationRequest[size];
        }
    };
}
