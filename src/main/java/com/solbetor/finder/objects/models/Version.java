/*
 * Reads the app's version name from the package manager and splits it into a decimal version, a
 * configuration number and a release number, which the getters return unchanged after
 * construction.
 */
package com.solbetor.finder.objects.models;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class Version {
  private double version;
  private int configurationNumber;
  private int releaseNumber;

  public Version(Context context) {
    String versionName = readVersionName(context);
    String[] parts = versionName.split("\\.");
    String versionNumber = parts[0] + "." + parts[1];
    // The first two parts are parsed as one decimal, so a minor part of "10" yields the same value
    // as "1".
    version = Double.parseDouble(versionNumber);
    configurationNumber = Integer.parseInt(parts[2]);
    releaseNumber = Integer.parseInt(parts[3]);
  }

  private String readVersionName(Context c) {
    String versionFromPackageManager = "";
    try {
      PackageInfo pInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
      versionFromPackageManager = pInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionFromPackageManager;
  }

  public double getVersion() {
    return version;
  }

  public int getConfigurationNumber() {
    return configurationNumber;
  }

  public int getReleaseNumber() {
    return releaseNumber;
  }
}
