/*
 * Represents one answer to a transaction prompt as three strings, id, name and value, which Gson
 * maps to keys of the same names. Instances travel as elements of the responses list in
 * PatchTransactionPrompts, so this class's Parcel layout is what that list read uses for each
 * element. Its equals also decides element by element whether two such lists match.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class PatchTransactionPromptsResponses implements Parcelable
  {

    @SerializedName("id")
    private String id = null;

    @SerializedName("name")
    private String name = null;

    @SerializedName("value")
    private String value = null;

    public PatchTransactionPromptsResponses()
      {
      }

    PatchTransactionPromptsResponses(Parcel in)
      {
        // The order id, name, value must match writeToParcel; because all three are strings, a
        // change of order would swap values without any exception.
        id = (String) in.readValue(null);
        name = (String) in.readValue(null);
        value = (String) in.readValue(null);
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
        PatchTransactionPromptsResponses patchTransactionPromptsResponses = (PatchTransactionPromptsResponses) o;
        return Objects.equals(this.id, patchTransactionPromptsResponses.id) &&
                Objects.equals(this.name, patchTransactionPromptsResponses.name) &&
                Objects.equals(this.value, patchTransactionPromptsResponses.value);
      }

    public int hashCode()
      {
        // With all three fields null the hash is ((31 * 1) * 31) * 31 = 29791, because
        // Objects.hash starts at 1 and counts null as 0.
        return Objects.hash(id, name, value);
      }

    @Override
    public String toString()
      {
        StringBuilder sb = new StringBuilder();
        sb.append("class PatchTransactionPromptsResponses {\n");

        sb.append("    id: ").append(formatValue(id)).append("\n");
        sb.append("    name: ").append(formatValue(name)).append("\n");
        sb.append("    value: ").append(formatValue(value)).append("\n");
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
     * Each of the three strings is written with its type tag, so null values survive the round
     * trip.
     */
    public void writeToParcel(Parcel out, int flags)
      {
        out.writeValue(id);
        out.writeValue(name);
        out.writeValue(value);
      }

    /**
     * Parcel calls this CREATOR for each element when it reads a PatchTransactionPromptsResponses
     * list back.
     */
    public static final Parcelable.Creator<PatchTransactionPromptsResponses> CREATOR = new Parcelable.Creator<PatchTransactionPromptsResponses>()
    {
        public PatchTransactionPromptsResponses createFromParcel(Parcel in)
          {
            return new PatchTransactionPromptsResponses(in);
          }

        public PatchTransactionPromptsResponses[] newArray(int size)
          {
            return new PatchTransactionPromptsResponses[size];
          }
    };

  }
