/*
 * Wraps one prompts object that describes what should change in a transaction. Gson writes it
 * under the key prompts, and equality, hashing, text output and the Parcel round trip all defer to
 * that nested object.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.util.Objects;

/**
 * Information about what should change in the transaction
 */
@ApiModel(description = "Information about what should change in the transaction")
public class PatchTransaction implements Parcelable
  {

    @SerializedName("prompts")
    private PatchTransactionPrompts prompts = null;

    public PatchTransaction()
      {
      }

    PatchTransaction(Parcel in)
      {
        // The PatchTransactionPrompts loader lets readValue rebuild the nested Parcelable; a null
        // prompts is written as a null tag and read back as null.
        prompts = (PatchTransactionPrompts) in.readValue(PatchTransactionPrompts.class.getClassLoader());
      }

    public boolean equals(Object o)
      {
        if (this == o)
          {
            return true;
          }
        if (o == null || getClass() != o.getClass())
          {
            return false;
          }
        PatchTransaction patchTransaction = (PatchTransaction) o;
        return Objects.equals(this.prompts, patchTransaction.prompts);
      }

    public int hashCode()
      {
        // Objects.hash of one value is 31 plus that value's hash, so a null prompts hashes to 31.
        return Objects.hash(prompts);
      }

    @Override
    public String toString()
      {
        StringBuilder sb = new StringBuilder();
        sb.append("class PatchTransaction {\n");

        // Example: a nested "class PatchTransactionPrompts {\n    token: t\n...\n}" gains four
        // spaces after every newline, so its fields print eight spaces in and its closing brace
        // four.
        sb.append("    prompts: ").append(formatValue(prompts)).append("\n");
        sb.append("}");
        return sb.toString();
      }

    /**
     * Convert the given object to string with each line indented by 4 spaces (except the first line).
     */
    private String formatValue(Object o)
      {
        return (o == null) ? "null" : o.toString().replace("\n", "\n    ");
      }

    public int describeContents()
      {
        return 0;
      }

    /**
     * The single writeValue here matches the single readValue in the Parcel constructor.
     */
    public void writeToParcel(Parcel out, int flags)
      {
        out.writeValue(prompts);
      }

    public static final Parcelable.Creator<PatchTransaction> CREATOR = new Parcelable.Creator<PatchTransaction>()
    {
        public PatchTransaction createFromParcel(Parcel in)
          {
            return new PatchTransaction(in);
          }

        public PatchTransaction[] newArray(int size)
          {
            return new PatchTransaction[size];
          }
    };

  }
