/*
 * Holds a postal address as four Strings (line1, city, state, zip) that Gson maps by the names in
 * the annotations and that travels between Android components as a Parcelable. The Parcel
 * constructor behind CREATOR reads the fields in the exact order that writeToParcel writes them:
 * line1, city, state, zip. Because every field is a String, a mismatch would not fail but would
 * put values in the wrong fields. equals and hashCode both cover all four fields.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * A postal address of an instrument's holder.
 */
public class Address implements Parcelable
  {

    @SerializedName("line1")
    private String line1 = null;

    @SerializedName("city")
    private String city = null;

    @SerializedName("state")
    private String state = null;

    @SerializedName("zip")
    private String zip = null;

    public Address()
      {
      }

    Address(Parcel in)
      {
        line1 = (String) in.readValue(null);
        city = (String) in.readValue(null);
        state = (String) in.readValue(null);
        // Each read takes the next value from the parcel, so this fourth read yields whatever
        // writeToParcel wrote fourth, the zip.
        zip = (String) in.readValue(null);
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
        Address address = (Address) o;
        return Objects.equals(this.line1, address.line1) &&
                Objects.equals(this.city, address.city) &&
                Objects.equals(this.state, address.state) &&
                Objects.equals(this.zip, address.zip);
      }

    @Override
    public int hashCode()
      {
        return Objects.hash(line1, city, state, zip);
      }

    @Override
    public String toString()
      {
        StringBuilder sb = new StringBuilder();
        sb.append("class Address {\n");

        sb.append("    line1: ").append(formatValue(line1)).append("\n");
        sb.append("    city: ").append(formatValue(city)).append("\n");
        sb.append("    state: ").append(formatValue(state)).append("\n");
        sb.append("    zip: ").append(formatValue(zip)).append("\n");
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
        // Zero means the parcel holds no file descriptors, which holds here because every field is
        // a plain String.
        return 0;
      }

    public void writeToParcel(Parcel out, int flags)
      {
        out.writeValue(line1);
        out.writeValue(city);
        out.writeValue(state);
        out.writeValue(zip);
      }

    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>()
    {
        public Address createFromParcel(Parcel in)
          {
            return new Address(in);
          }

        public Address[] newArray(int size)
          {
            return new Address[size];
          }
    };

  }
