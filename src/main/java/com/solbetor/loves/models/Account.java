/*
 * Holds an account's email and lovesId, which Gson maps to and from JSON and which Android can
 * pass between components as a Parcelable. writeToParcel writes the two fields in a fixed order.
 * The Parcel constructor, reached through CREATOR, reads them back in that same order, so the two
 * methods must change together. equals and hashCode work on the same pair, and toString lays the
 * fields out one per line.
 */
package com.solbetor.loves.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Account
 */
public class Account implements Parcelable {

    @SerializedName(value = "email")
    private String email = null;

    @SerializedName(value = "loves_id")
    private String lovesId = null;

    public Account() {

    }

    /**
     * Reads the values in the order writeToParcel wrote them. Both fields are String, so if the
     * two reads were swapped the values would trade places with no error.
     */
    Account(Parcel in) {
        email = (String) in.readValue(null);
        lovesId = (String) in.readValue(null);

    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Account account = (Account) o;
        // Two null fields count as equal here, because Objects.equals treats a pair of nulls as a
        // match.
        return Objects.equals(this.email, account.email) &&
                Objects.equals(this.lovesId, account.lovesId);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal accounts hash alike. With both fields null the
        // result is 961: 31 times (31 times 1 plus 0), plus 0.
        return Objects.hash(email, lovesId);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class Account {\n");

        sb.append("    email: ").append(formatValue(email)).append("\n");
        sb.append("    lovesId: ").append(formatValue(lovesId)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String formatValue(java.lang.Object o) {
        // Indents the later lines of a value's text, so "a\nb" becomes "a\n    b"; a null field
        // prints as the word null.
        return o == null ? "null" : o.toString().replace("\n", "\n    ");
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(email);
        out.writeValue(lovesId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Account> CREATOR
            = new Parcelable.Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            return new Account(in);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };
}
