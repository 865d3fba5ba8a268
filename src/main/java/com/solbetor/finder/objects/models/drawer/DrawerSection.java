package com.solbetor.finder.objects.models.drawer;

/**
 * An entry of the side menu: its icon and the key that names its section.
 */
public class DrawerSection {
  /**
   * Stays 0 until setIconResId is called.
   */
  private int iconResId;
  private String key;

  public void setIconResId(int iconResId) {
    this.iconResId = iconResId;
  }

  public void setKey(String key) {
    this.key = key;
  }
}
