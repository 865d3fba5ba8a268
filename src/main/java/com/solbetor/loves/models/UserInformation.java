/*
 * Carries a user's first name, last name and email, read by Gson from the snake_case keys in the
 * annotations and passed between Android components as a Parcelable. writeToParcel writes
 * firstName, lastName and email in that order, and the Parcel constructor used by CREATOR reads
 * them back in the same order. All three are Strings, so swapping two reads would not fail; it
 * would quietly move values between fields. equals and hashCode compare all three fields,
 * null-safely through Objects.
 */
package com.solbetor.loves.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * The user's details nested in AccountWithToken.
 */
public class UserInformation implements Parcelable {

    @SerializedName(value = "first_name")
    private String firstName = null;

    @SerializedName(value = "last_name")
    private String lastName = null;

    @SerializedName(value = "email")
    private String email = null;

    public UserInformation() {
    }

    UserInformation(Parcel in) {
        firstName = (String) in.readValue(null);
        lastName = (String) in.readValue(null);
        email = (String) in.readValue(null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserInformation userInformation = (UserInformation) o;
        return Objects.equals(this.firstName, userInformation.firstName) &&
                Objects.equals(this.lastName, userInformation.lastName) &&
                Objects.equals(this.email, userInformation.email);
    }

    @Override
    public int hashCode() {
        // Objects.hash covers the same three fields as equals, so equal objects hash alike; a null
        // field counts as 0 within the combined hash.
        return Objects.hash(firstName, lastName, email);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The output starts with "class UserInformation {", has one indented line per field with
        // null fields shown as null, and ends with a closing brace.
        sb.append("class UserInformation {\n");

        sb.append("    firstName: ").append(formatValue(firstName)).append("\n");
        sb.append("    lastName: ").append(formatValue(lastName)).append("\n");
        sb.append("    email: ").append(formatValue(email)).append("\n");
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
        out.writeValue(firstName);
        out.writeValue(lastName);
        out.writeValue(email);
    }

    public static final Parcelable.Creator<UserInformation> CREATOR = new Parcelable.Creator<UserInformation>() {
        @Override
        public UserInformation createFromParcel(Parcel in) {
            return new UserInformation(in);
        }

        @Override
        public UserInformation[] newArray(int size) {
            return new UserInformation[size];
        }
    };
}
