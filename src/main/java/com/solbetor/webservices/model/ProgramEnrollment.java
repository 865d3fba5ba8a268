/*
 * Carries just the name of a program to enroll in, sent under the JSON key program_name. It has
 * the same Parcel, equality and text support as the other models.
 */
package com.solbetor.webservices.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ProgramEnrollment implements Parcelable
  {

    @SerializedName("program_name")
    private String programName = null;

    public ProgramEnrollment()
      {
      }

    /**
     * One value is read, matching the single writeValue in writeToParcel; a null name is read back
     * as null.
     */
    ProgramEnrollment(Parcel in)
      {
        programName = (String) in.readValue(null);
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
        ProgramEnrollment programEnrollment = (ProgramEnrollment) o;
        // Names compare as exact, case-sensitive strings, and two null names count as equal.
        return Objects.equals(this.programName, programEnrollment.programName);
      }

    public int hashCode()
      {
        // Objects.hash of one value is 31 plus that value's hash, so an unset programName hashes
        // to 31.
        return Objects.hash(programName);
      }

    @Override
    public String toString()
      {
        StringBuilder sb = new StringBuilder();
        sb.append("class ProgramEnrollment {\n");

        sb.append("    programName: ").append(formatValue(programName)).append("\n");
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

    public void writeToParcel(Parcel out, int flags)
      {
        out.writeValue(programName);
      }

    /**
     * Android finds this field by the name CREATOR through reflection whenever a ProgramEnrollment
     * is read back from a Parcel.
     */
    public static final Parcelable.Creator<ProgramEnrollment> CREATOR = new Parcelable.Creator<ProgramEnrollment>()
    {
        public ProgramEnrollment createFromParcel(Parcel in)
          {
            return new ProgramEnrollment(in);
          }

        public ProgramEnrollment[] newArray(int size)
          {
            return new ProgramEnrollment[size];
          }
    };

  }
