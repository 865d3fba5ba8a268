/*
 * Collects the extra data a transaction needs: a token, a list of fuel type strings and a list of
 * id, name and value responses. Gson maps the two lists to JSON arrays. In the Parcel round trip,
 * writeValue writes each list as its size followed by every element with its own type tag, and
 * readValue rebuilds it in the same order.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.util.List;
import java.util.Objects;

/**
 * In some cases, additional data is required to complete a transaction such as driver identifiers or mileage. Use these fields to provide the data 
 */
@ApiModel(description = "In some cases, additional data is required to complete a transaction such as driver identifiers or mileage. Use these fields to provide the data ")
public class PatchTransactionPrompts implements Parcelable
  {

    @SerializedName("token")
    private String token = null;

    @SerializedName("fuel_types")
    private List<String> fuelTypes = null;

    @SerializedName("responses")
    private List<PatchTransactionPromptsResponses> responses = null;

    public PatchTransactionPrompts()
      {
      }

    PatchTransactionPrompts(Parcel in)
      {
        token = (String) in.readValue(null);
        // Strings need no class loader, so null is passed; readValue returns the list as an
        // ArrayList whatever List type was written.
        fuelTypes = (List<String>) in.readValue(null);
        // readValue uses this loader to recreate each PatchTransactionPromptsResponses in the
        // list; generics are erased, so the cast checks only that the value is a List.
        responses = (List<PatchTransactionPromptsResponses>) in.readValue(PatchTransactionPromptsResponses.class.getClassLoader());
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
        PatchTransactionPrompts patchTransactionPrompts = (PatchTransactionPrompts) o;
        // List equality goes element by element in order, so the same responses in a different
        // order make two prompts unequal.
        return Objects.equals(this.token, patchTransactionPrompts.token) &&
                Objects.equals(this.fuelTypes, patchTransactionPrompts.fuelTypes) &&
                Objects.equals(this.responses, patchTransactionPrompts.responses);
      }

    public int hashCode()
      {
        return Objects.hash(token, fuelTypes, responses);
      }

    @Override
    public String toString()
      {
        StringBuilder sb = new StringBuilder();
        sb.append("class PatchTransactionPrompts {\n");

        sb.append("    token: ").append(formatValue(token)).append("\n");
        // A list prints in one bracketed line such as [a, b], but the multi-line text of nested
        // response objects still passes through formatValue and gets indented.
        sb.append("    fuelTypes: ").append(formatValue(fuelTypes)).append("\n");
        sb.append("    responses: ").append(formatValue(responses)).append("\n");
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
     * The order token, fuelTypes, responses must match the Parcel constructor.
     */
    public void writeToParcel(Parcel out, int flags)
      {
        out.writeValue(token);
        out.writeValue(fuelTypes);
        out.writeValue(responses);
      }

    public static final Parcelable.Creator<PatchTransactionPrompts> CREATOR = new Parcelable.Creator<PatchTransactionPrompts>()
    {
        public PatchTransactionPrompts createFromParcel(Parcel in)
          {
            return new PatchTransactionPrompts(in);
          }

        public PatchTransactionPrompts[] newArray(int size)
          {
            return new PatchTransactionPrompts[size];
          }
    };

  }
