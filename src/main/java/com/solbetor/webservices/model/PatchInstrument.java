/*
 * Carries the changes to apply to an existing payment instrument, sent by Gson under the keys in
 * its annotations and passable between Android components as a Parcelable. Each field starts as
 * null, and under Gson's default settings null fields are left out of the JSON, so only the fields
 * that were set reach the request body. The Parcel constructor and writeToParcel share one
 * eight-value order, and the nested microdeposits object crosses the Parcel through its own
 * Parcelable implementation.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import org.threeten.bp.LocalDate;

public class PatchInstrument implements Parcelable
  {

    @SerializedName("friendly_name")
    private String friendlyName = null;

    @SerializedName("birthdate")
    private LocalDate birthdate = null;

    @SerializedName("license")
    private License license = null;

    @SerializedName("address")
    private Address address = null;

    @SerializedName("driverid")
    private String driverId = null;

    @SerializedName("last_digits")
    private String lastDigits = null;

    /**
     * Boxed so that null, meaning no value set, stays distinct from false.
     */
    @SerializedName("isActive")
    private Boolean isActive = null;

    @SerializedName("microdeposits")
    private PatchInstrumentMicrodeposits microdeposits = null;

    public PatchInstrument()
      {
      }

    /**
     * Must read in the same order writeToParcel writes: friendlyName, birthdate, license, address,
     * driverId, lastDigits, isActive, microdeposits; any change to one method needs the same
     * change to the other.
     */
    PatchInstrument(Parcel in)
      {
        friendlyName = (String) in.readValue(null);
        // LocalDate is Serializable, so writeValue stores it as serialized Java data and readValue
        // needs a class loader to resolve the class again.
        birthdate = (LocalDate) in.readValue(LocalDate.class.getClassLoader());
        license = (License) in.readValue(License.class.getClassLoader());
        address = (Address) in.readValue(Address.class.getClassLoader());
        driverId = (String) in.readValue(null);
        lastDigits = (String) in.readValue(null);
        isActive = (Boolean) in.readValue(null);
        // The loader of PatchInstrumentMicrodeposits lets readValue find that class's CREATOR; a
        // null microdeposits comes back as null.
        microdeposits = (PatchInstrumentMicrodeposits) in.readValue(PatchInstrumentMicrodeposits.class.getClassLoader());
      }

    /**
     * Two patches are equal only if all eight fields match, nulls included, so a patch that sets
     * isActive to false differs from one that leaves it null.
     */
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
        PatchInstrument patchInstrument = (PatchInstrument) o;
        return Objects.equals(this.friendlyName, patchInstrument.friendlyName) &&
                Objects.equals(this.birthdate, patchInstrument.birthdate) &&
                Objects.equals(this.license, patchInstrument.license) &&
                Objects.equals(this.address, patchInstrument.address) &&
                Objects.equals(this.driverId, patchInstrument.driverId) &&
                Objects.equals(this.lastDigits, patchInstrument.lastDigits) &&
                Objects.equals(this.isActive, patchInstrument.isActive) &&
                Objects.equals(this.microdeposits, patchInstrument.microdeposits);
      }

    public int hashCode()
      {
        // Uses the same eight fields as equals, so equal patches always hash alike.
        return Objects.hash(friendlyName, birthdate, license, address, driverId, lastDigits, isActive, microdeposits);
      }

    @Override
    public String toString()
      {
        StringBuilder sb = new StringBuilder();
        sb.append("class PatchInstrument {\n");

        sb.append("    friendlyName: ").append(formatValue(friendlyName)).append("\n");
        sb.append("    birthdate: ").append(formatValue(birthdate)).append("\n");
        sb.append("    license: ").append(formatValue(license)).append("\n");
        sb.append("    address: ").append(formatValue(address)).append("\n");
        sb.append("    driverid: ").append(formatValue(driverId)).append("\n");
        sb.append("    lastDigits: ").append(formatValue(lastDigits)).append("\n");
        sb.append("    isActive: ").append(formatValue(isActive)).append("\n");
        sb.append("    microdeposits: ").append(formatValue(microdeposits)).append("\n");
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
     * Each value is written with its type tag, and the order here defines the layout the Parcel
     * constructor reads.
     */
    public void writeToParcel(Parcel out, int flags)
      {
        out.writeValue(friendlyName);
        out.writeValue(birthdate);
        out.writeValue(license);
        out.writeValue(address);
        out.writeValue(driverId);
        out.writeValue(lastDigits);
        out.writeValue(isActive);
        out.writeValue(microdeposits);
      }

    /**
     * Android looks up this public static field by the name CREATOR when it rebuilds a
     * PatchInstrument from a Parcel.
     */
    public static final Parcelable.Creator<PatchInstrument> CREATOR = new Parcelable.Creator<PatchInstrument>()
    {
        public PatchInstrument createFromParcel(Parcel in)
          {
            return new PatchInstrument(in);
          }

        public PatchInstrument[] newArray(int size)
          {
            return new PatchInstrument[size];
          }
    };

  }
