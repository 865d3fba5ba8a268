/*
 * Describes a discount program: its name, when it was activated, the per-gallon discount, and the
 * terms of an initial discount, meaning eligibility, the number of transactions required and an
 * expiration time. Gson fills the fields from the annotated JSON keys. The discounts are kept as
 * strings, so their text is held with no numeric conversion. writeToParcel and the Parcel
 * constructor share a fixed seven-value layout, and equals and hashCode cover the same seven
 * fields.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import org.threeten.bp.OffsetDateTime;

public class ProgramDetails implements Parcelable
  {

    @SerializedName("name")
    private String name = null;

    @SerializedName("activated_at")
    private OffsetDateTime activatedAt = null;

    @SerializedName("per_gallon_discount")
    private String perGallonDiscount = null;

    @SerializedName("initial_per_gallon_discount")
    private String initialPerGallonDiscount = null;

    @SerializedName("is_eligible_for_initial_discount")
    private Boolean isEligibleForInitialDiscount = null;

    /**
     * A boxed Integer, so a missing count stays null instead of reading as zero transactions.
     */
    @SerializedName("transactions_required_for_initial_discount")
    private Integer transactionsRequiredForInitialDiscount = null;

    @SerializedName("initial_discount_expiration")
    private OffsetDateTime initialDiscountExpiration = null;

    public ProgramDetails()
      {
      }

    /**
     * Reads the seven values in the order writeToParcel writes them; the two timestamps sit second
     * and last, and moving them changes which field gets which instant.
     */
    ProgramDetails(Parcel in)
      {
        name = (String) in.readValue(null);
        // OffsetDateTime is Serializable, so it crosses the Parcel as serialized Java data and
        // readValue needs a class loader to resolve it; both timestamp fields work this way.
        activatedAt = (OffsetDateTime) in.readValue(OffsetDateTime.class.getClassLoader());
        perGallonDiscount = (String) in.readValue(null);
        initialPerGallonDiscount = (String) in.readValue(null);
        // Boolean and Integer are tagged as built-in types by Parcel, so no class loader is
        // needed.
        isEligibleForInitialDiscount = (Boolean) in.readValue(null);
        transactionsRequiredForInitialDiscount = (Integer) in.readValue(null);
        initialDiscountExpiration = (OffsetDateTime) in.readValue(OffsetDateTime.class.getClassLoader());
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
        ProgramDetails programDetails = (ProgramDetails) o;
        // OffsetDateTime equality compares both the local date-time and the offset, so the same
        // instant stored with two different offsets makes two instances unequal.
        return Objects.equals(this.name, programDetails.name) &&
                Objects.equals(this.activatedAt, programDetails.activatedAt) &&
                Objects.equals(this.perGallonDiscount, programDetails.perGallonDiscount) &&
                Objects.equals(this.initialPerGallonDiscount, programDetails.initialPerGallonDiscount) &&
                Objects.equals(this.isEligibleForInitialDiscount, programDetails.isEligibleForInitialDiscount) &&
                Objects.equals(this.transactionsRequiredForInitialDiscount, programDetails.transactionsRequiredForInitialDiscount) &&
                Objects.equals(this.initialDiscountExpiration, programDetails.initialDiscountExpiration);
      }

    public int hashCode()
      {
        // Hashes the same seven fields as equals, so the offset rule there holds here as well.
        return Objects.hash(name, activatedAt, perGallonDiscount, initialPerGallonDiscount, isEligibleForInitialDiscount, transactionsRequiredForInitialDiscount, initialDiscountExpiration);
      }

    @Override
    public String toString()
      {
        StringBuilder sb = new StringBuilder();
        sb.append("class ProgramDetails {\n");

        sb.append("    name: ").append(formatValue(name)).append("\n");
        // Timestamps print as the ISO-8601 text produced by OffsetDateTime.toString.
        sb.append("    activatedAt: ").append(formatValue(activatedAt)).append("\n");
        sb.append("    perGallonDiscount: ").append(formatValue(perGallonDiscount)).append("\n");
        sb.append("    initialPerGallonDiscount: ").append(formatValue(initialPerGallonDiscount)).append("\n");
        sb.append("    isEligibleForInitialDiscount: ").append(formatValue(isEligibleForInitialDiscount)).append("\n");
        sb.append("    transactionsRequiredForInitialDiscount: ").append(formatValue(transactionsRequiredForInitialDiscount)).append("\n");
        sb.append("    initialDiscountExpiration: ").append(formatValue(initialDiscountExpiration)).append("\n");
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
     * Writes the seven values with type tags; the order here is the layout the Parcel constructor
     * relies on.
     */
    public void writeToParcel(Parcel out, int flags)
      {
        out.writeValue(name);
        out.writeValue(activatedAt);
        out.writeValue(perGallonDiscount);
        out.writeValue(initialPerGallonDiscount);
        out.writeValue(isEligibleForInitialDiscount);
        out.writeValue(transactionsRequiredForInitialDiscount);
        out.writeValue(initialDiscountExpiration);
      }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild ProgramDetails from
     * a Parcel.
     */
    public static final Parcelable.Creator<ProgramDetails> CREATOR = new Parcelable.Creator<ProgramDetails>()
    {
        public ProgramDetails createFromParcel(Parcel in)
          {
            return new ProgramDetails(in);
          }

        public ProgramDetails[] newArray(int size)
          {
            return new ProgramDetails[size];
          }
    };

  }
