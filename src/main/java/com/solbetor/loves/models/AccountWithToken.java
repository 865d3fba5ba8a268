/*
 * Bundles an account id and lovesId with an access token, a refresh token, an expiresIn count and
 * a nested UserInformation. Gson maps all of these from snake_case keys. Android can pass the
 * object through a Parcel, where writeToParcel and the Parcel constructor share one six-field
 * order. equals, hashCode and toString all reach into the nested UserInformation through that
 * class's own methods.
 */
package com.solbetor.loves.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * AccountWithToken
 */
public class AccountWithToken implements Parcelable {

    @SerializedName(value = "account_id")
    private String accountId = null;

    @SerializedName(value = "loves_id")
    private String lovesId = null;

    @SerializedName(value = "access_token")
    private String accessToken = null;

    @SerializedName(value = "refresh_token")
    private String refreshToken = null;

    /**
     * Boxed, so it stays null rather than 0 when the key is missing.
     */
    @SerializedName(value = "expires_in")
    private Integer expiresIn = null;

    @SerializedName(value = "user_information")
    private UserInformation userInformation = null;

    public AccountWithToken() {

    }

    /**
     * Reads the six values in the order writeToParcel writes them. The String and Integer reads
     * pass no class loader because those are built-in Parcel value types.
     */
    AccountWithToken(Parcel in) {
        accountId = (String) in.readValue(null);
        lovesId = (String) in.readValue(null);
        accessToken = (String) in.readValue(null);
        refreshToken = (String) in.readValue(null);
        expiresIn = (Integer) in.readValue(null);
        // Passing UserInformation's class loader lets the Parcel load that class when it rebuilds
        // the nested value.
        userInformation = (UserInformation) in.readValue(UserInformation.class.getClassLoader());

    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AccountWithToken accountWithToken = (AccountWithToken) o;
        // The userInformation comparison goes through that class's equals, so two tokens are equal
        // only as far as that method says their user data is.
        return Objects.equals(this.accountId, accountWithToken.accountId) &&
                Objects.equals(this.lovesId, accountWithToken.lovesId) &&
                Objects.equals(this.accessToken, accountWithToken.accessToken) &&
                Objects.equals(this.refreshToken, accountWithToken.refreshToken) &&
                Objects.equals(this.expiresIn, accountWithToken.expiresIn) &&
                Objects.equals(this.userInformation, accountWithToken.userInformation);
    }

    @Override
    public int hashCode() {
        // Keeps the same six fields as equals, so the equals and hashCode contract holds as long
        // as UserInformation keeps it too.
        return Objects.hash(accountId, lovesId, accessToken, refreshToken, expiresIn, userInformation);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class AccountWithToken {\n");

        sb.append("    accountId: ").append(formatValue(accountId)).append("\n");
        sb.append("    lovesId: ").append(formatValue(lovesId)).append("\n");
        sb.append("    accessToken: ").append(formatValue(accessToken)).append("\n");
        sb.append("    refreshToken: ").append(formatValue(refreshToken)).append("\n");
        sb.append("    expiresIn: ").append(formatValue(expiresIn)).append("\n");
        // formatValue pushes the nested object's later lines in by four spaces, so its fields sit
        // under the userInformation label.
        sb.append("    userInformation: ").append(formatValue(userInformation)).append("\n");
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
        out.writeValue(accountId);
        out.writeValue(lovesId);
        out.writeValue(accessToken);
        out.writeValue(refreshToken);
        out.writeValue(expiresIn);
        // Written last, to match the constructor's final read.
        out.writeValue(userInformation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AccountWithToken> CREATOR
            = new Parcelable.Creator<AccountWithToken>() {
        @Override
        public AccountWithToken createFromParcel(Parcel in) {
            return new AccountWithToken(in);
        }

        @Override
        public AccountWithToken[] newArray(int size) {
            return new AccountWithToken[size];
        }
    };
}
