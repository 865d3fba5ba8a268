/*
 * Pairs an accountId with a lovesId, which Gson maps from the keys account_id and loves_id and
 * which Android can pass through a Parcel. writeToParcel and the Parcel constructor handle the two
 * fields in the same order. equals and hashCode use both fields, and toString prints each field on
 * its own line.
 */
package com.solbetor.loves.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * SolbeTorLovesAccount
 */
public class SolbeTorLovesAccount implements Parcelable {

    @SerializedName(value = "account_id")
    private String accountId = null;

    @SerializedName(value = "loves_id")
    private String lovesId = null;

    public SolbeTorLovesAccount() {

    }

    /**
     * Both values are Strings, so a swapped read would trade them silently rather than fail a
     * cast.
     */
    SolbeTorLovesAccount(Parcel in) {
        accountId = (String) in.readValue(null);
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
        SolbeTorLovesAccount solbeTorLovesAccount = (SolbeTorLovesAccount) o;
        // Both ids must match, and two nulls count as a match.
        return Objects.equals(this.accountId, solbeTorLovesAccount.accountId) &&
                Objects.equals(this.lovesId, solbeTorLovesAccount.lovesId);
    }

    @Override
    public int hashCode() {
        // Two null ids hash to 961. With accountId "a" (hash 97) and a null lovesId, the result is
        // 31 times (31 plus 97), plus 0, which is 3968.
        return Objects.hash(accountId, lovesId);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class SolbeTorLovesAccount {\n");

        sb.append("    accountId: ").append(formatValue(accountId)).append("\n");
        sb.append("    lovesId: ").append(formatValue(lovesId)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String formatValue(java.lang.Object o) {
        // Returns the word null for a null field. Any other value keeps its first line as is and
        // gets four spaces after each later line break.
        return o == null ? "null" : o.toString().replace("\n", "\n    ");
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes accountId before lovesId, the order the constructor reads them back in.
        out.writeValue(accountId);
        out.writeValue(lovesId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SolbeTorLovesAccount> CREATOR
            = new Parcelable.Creator<SolbeTorLovesAccount>() {
        @Override
        public SolbeTorLovesAccount createFromParcel(Parcel in) {
            return new SolbeTorLovesAccount(in);
        }

        @Override
        public SolbeTorLovesAccount[] newArray(int size) {
            return new SolbeTorLovesAccount[size];
        }
    };
}
