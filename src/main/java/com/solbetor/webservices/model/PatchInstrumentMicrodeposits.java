/*
 * Holds the two amount values sent under the keys amount_1 and amount_2 inside a PatchInstrument.
 * It follows the same Gson mapping, value equality and Parcel round trip as the other models. The
 * amounts are strings, so their text passes through as given, with no numeric parsing or rounding.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class PatchInstrumentMicrodeposits implements Parcelable
  {

    @SerializedName("amount_1")
    private String amount1 = null;

    @SerializedName("amount_2")
    private String amount2 = null;

    public PatchInstrumentMicrodeposits()
      {
      }

    /**
     * amount1 is read first to mirror writeToParcel; since both values are strings, reversing
     * either method swaps the two amounts without raising any error.
     */
    PatchInstrumentMicrodeposits(Parcel in)
      {
        amount1 = (String) in.readValue(null);
        amount2 = (String) in.readValue(null);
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
        PatchInstrumentMicrodeposits patchInstrumentMicrodeposits = (PatchInstrumentMicrodeposits) o;
        // Amounts compare as text, so "0.10" and "0.1" count as different values.
        return Objects.equals(this.amount1, patchInstrumentMicrodeposits.amount1) &&
                Objects.equals(this.amount2, patchInstrumentMicrodeposits.amount2);
      }

    public int hashCode()
      {
        // With both amounts null, Objects.hash gives 31 * (31 * 1 + 0) + 0 = 961; with only
        // amount1 set it gives 31 * (31 + amount1.hashCode()).
        return Objects.hash(amount1, amount2);
      }

    @Override
    public String toString()
      {
        StringBuilder sb = new StringBuilder();
        sb.append("class PatchInstrumentMicrodeposits {\n");

        sb.append("    amount1: ").append(formatValue(amount1)).append("\n");
        sb.append("    amount2: ").append(formatValue(amount2)).append("\n");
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
     * Writes amount1 then amount2, each with a String or null tag.
     */
    public void writeToParcel(Parcel out, int flags)
      {
        out.writeValue(amount1);
        out.writeValue(amount2);
      }

    public static final Parcelable.Creator<PatchInstrumentMicrodeposits> CREATOR = new Parcelable.Creator<PatchInstrumentMicrodeposits>()
    {
        public PatchInstrumentMicrodeposits createFromParcel(Parcel in)
          {
            return new PatchInstrumentMicrodeposits(in);
          }

        public PatchInstrumentMicrodeposits[] newArray(int size)
          {
            return new PatchInstrumentMicrodeposits[size];
          }
    };

  }
