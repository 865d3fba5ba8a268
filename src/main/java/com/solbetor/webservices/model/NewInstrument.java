/*
 * Models the JSON body for a new payment instrument and lets it pass between Android components as
 * a Parcelable. Gson maps each field to the JSON key named in its @SerializedName annotation, and
 * every field starts as null, so keys missing from the JSON stay null. writeToParcel and the
 * Parcel constructor move the fourteen fields through a Parcel in one fixed order, and CREATOR is
 * how Android rebuilds an instance from that stream. equals and hashCode use the same fourteen
 * fields, so two instances built from identical data behave as one key in a map or set.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class NewInstrument implements Parcelable
  {

    @SerializedName("friendly_name")
    private String friendlyName = null;

    /**
     * Gson matches on the annotation string, not the field name, so renaming the field keeps the
     * JSON the same but editing the string changes the key sent and read.
     */
    @SerializedName("instrument_type")
    private InstrumentType instrumentType = null;

    @SerializedName("account_number")
    private String accountNumber = null;

    @SerializedName("routing_number")
    private String routingNumber = null;

    @SerializedName("verified_numbers")
    private String verifiedNumbers = null;

    @SerializedName("email")
    private String email = null;

    @SerializedName("first_name")
    private String firstName = null;

    @SerializedName("last_name")
    private String lastName = null;

    @SerializedName("phone")
    private String phone = null;

    @SerializedName("address")
    private Address address = null;

    /**
     * Expiration month and year are boxed Integers, so an absent value stays null instead of
     * turning into 0; writeValue and readValue carry that null across the Parcel unchanged.
     */
    @SerializedName("expiration_month")
    private Integer expirationMonth = null;

    @SerializedName("expiration_year")
    private Integer expirationYear = null;

    @SerializedName("cvv")
    private String cvv = null;

    @SerializedName("provider_name")
    private String providerName = null;

    public NewInstrument()
      {
      }

    /**
     * Reads values back in exactly the order writeToParcel wrote them, because a Parcel holds no
     * field names; swapping two String lines here puts, for example, the routing number into
     * accountNumber with no error, while swapping values of different types throws a
     * ClassCastException.
     */
    NewInstrument(Parcel in)
      {
        friendlyName = (String) in.readValue(null);
        // Nested model objects are read with their own class's loader so readValue can recreate
        // them; String and Integer values are tagged as built-in types and need no loader, hence
        // null.
        instrumentType = (InstrumentType) in.readValue(InstrumentType.class.getClassLoader());
        accountNumber = (String) in.readValue(null);
        routingNumber = (String) in.readValue(null);
        verifiedNumbers = (String) in.readValue(null);
        email = (String) in.readValue(null);
        firstName = (String) in.readValue(null);
        lastName = (String) in.readValue(null);
        phone = (String) in.readValue(null);
        address = (Address) in.readValue(Address.class.getClassLoader());
        expirationMonth = (Integer) in.readValue(null);
        expirationYear = (Integer) in.readValue(null);
        cvv = (String) in.readValue(null);
        providerName = (String) in.readValue(null);
      }

    /**
     * Uses getClass rather than instanceof, so a subclass instance never equals a NewInstrument
     * even with identical fields; Objects.equals treats two nulls as equal.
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
        NewInstrument newInstrument = (NewInstrument) o;
        return Objects.equals(this.friendlyName, newInstrument.friendlyName) &&
                Objects.equals(this.instrumentType, newInstrument.instrumentType) &&
                Objects.equals(this.accountNumber, newInstrument.accountNumber) &&
                Objects.equals(this.routingNumber, newInstrument.routingNumber) &&
                Objects.equals(this.verifiedNumbers, newInstrument.verifiedNumbers) &&
                Objects.equals(this.email, newInstrument.email) &&
                Objects.equals(this.firstName, newInstrument.firstName) &&
                Objects.equals(this.lastName, newInstrument.lastName) &&
                Objects.equals(this.phone, newInstrument.phone) &&
                Objects.equals(this.address, newInstrument.address) &&
                Objects.equals(this.expirationMonth, newInstrument.expirationMonth) &&
                Objects.equals(this.expirationYear, newInstrument.expirationYear) &&
                Objects.equals(this.cvv, newInstrument.cvv) &&
                Objects.equals(this.providerName, newInstrument.providerName);
      }

    /**
     * Hashes the same fields that equals compares, in the same order, which keeps equal objects at
     * equal hash codes; Objects.hash counts a null field as 0.
     */
    public int hashCode()
      {
        return Objects.hash(friendlyName, instrumentType, accountNumber, routingNumber, verifiedNumbers, email, firstName, lastName, phone, address, expirationMonth, expirationYear, cvv,
                providerName);
      }

    /**
     * Builds one line per field; a nested object such as address goes through formatValue, so its
     * own lines gain an extra indent beneath its label.
     */
    @Override
    public String toString()
      {
        StringBuilder sb = new StringBuilder();
        sb.append("class NewInstrument {\n");

        sb.append("    friendlyName: ").append(formatValue(friendlyName)).append("\n");
        sb.append("    instrumentType: ").append(formatValue(instrumentType)).append("\n");
        sb.append("    accountNumber: ").append(formatValue(accountNumber)).append("\n");
        sb.append("    routingNumber: ").append(formatValue(routingNumber)).append("\n");
        sb.append("    verifiedNumbers: ").append(formatValue(verifiedNumbers)).append("\n");
        sb.append("    email: ").append(formatValue(email)).append("\n");
        sb.append("    firstName: ").append(formatValue(firstName)).append("\n");
        sb.append("    lastName: ").append(formatValue(lastName)).append("\n");
        sb.append("    phone: ").append(formatValue(phone)).append("\n");
        sb.append("    address: ").append(formatValue(address)).append("\n");
        sb.append("    expirationMonth: ").append(formatValue(expirationMonth)).append("\n");
        sb.append("    expirationYear: ").append(formatValue(expirationYear)).append("\n");
        sb.append("    cvv: ").append(formatValue(cvv)).append("\n");
        sb.append("    providerName: ").append(formatValue(providerName)).append("\n");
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

    /**
     * Zero states that the flattened data holds no file descriptors.
     */
    public int describeContents()
      {
        return 0;
      }

    /**
     * The flags argument is not used; each writeValue writes a type tag before the value, which is
     * how readValue later knows whether a null, a String, an Integer or a nested object follows.
     */
    public void writeToParcel(Parcel out, int flags)
      {
        out.writeValue(friendlyName);
        out.writeValue(instrumentType);
        out.writeValue(accountNumber);
        out.writeValue(routingNumber);
        out.writeValue(verifiedNumbers);
        out.writeValue(email);
        out.writeValue(firstName);
        out.writeValue(lastName);
        out.writeValue(phone);
        out.writeValue(address);
        out.writeValue(expirationMonth);
        out.writeValue(expirationYear);
        out.writeValue(cvv);
        out.writeValue(providerName);
      }

    /**
     * Android finds this field by the name CREATOR through reflection when unparceling, so its
     * name and its public static modifiers must stay as they are.
     */
    public static final Parcelable.Creator<NewInstrument> CREATOR = new Parcelable.Creator<NewInstrument>()
    {
        public NewInstrument createFromParcel(Parcel in)
          {
            return new NewInstrument(in);
          }

        // Only allocates the array; every slot starts as null until Parcel fills it while reading
        // a typed array.
        public NewInstrument[] newArray(int size)
          {
            return new NewInstrument[size];
          }
    };

  }
