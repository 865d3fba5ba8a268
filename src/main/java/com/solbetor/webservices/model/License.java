/*
 * Holds a licence number and a state as Strings, mapped by Gson from the keys number and state and
 * passed between Android components as a Parcelable. writeToParcel writes number and then state,
 * and the Parcel constructor that CREATOR calls reads them in that order. equals and hashCode use
 * both fields, so the same number under another state counts as a different licence.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * A driver's licence, sent with a patched instrument.
 */
public class License implements Parcelable
  {

    @SerializedName("number")
    private String number = null;

    @SerializedName("state")
    private String state = null;

    public License()
      {
      }

    License(Parcel in)
      {
        number = (String) in.readValue(null);
        state = (String) in.readValue(null);
      }

    @Override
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
        License license = (License) o;
        // Objects.equals treats two nulls as equal, so two licences built with the no-argument
        // constructor and never filled compare equal.
        return Objects.equals(this.number, license.number) &&
                Objects.equals(this.state, license.state);
      }

    @Override
    public int hashCode()
      {
        return Objects.hash(number, state);
      }

    @Override
    public String toString()
      {
        StringBuilder sb = new StringBuilder();
        sb.append("class License {\n");

        sb.append("    number: ").append(formatValue(number)).append("\n");
        // A licence with number "D1" and a null state prints as "class License {", "    number:
        // D1", "    state: null" and "}" on separate lines.
        sb.append("    state: ").append(formatValue(state)).append("\n");
        sb.append("}");
        return sb.toString();
      }

    /**
     * Convert the given object to string with each line indented by 4 spaces (except the first line).
     */
    private String formatValue(Object o)
      {
        return o == null ? "null" : o.toString().replace("\n", "\n    ");
      }

    public int describeContents()
      {
        return 0;
      }

    public void writeToParcel(Parcel out, int flags)
      {
        out.writeValue(number);
        out.writeValue(state);
      }

    public static final Parcelable.Creator<License> CREATOR = new Parcelable.Creator<License>()
    {
        public License createFromParcel(Parcel in)
          {
            return new License(in);
          }

        public License[] newArray(int size)
          {
            return new License[size];
          }
    };

  }
