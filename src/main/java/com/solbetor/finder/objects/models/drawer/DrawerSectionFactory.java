/*
 * Maps an integer section type to a drawer section holding an icon resource and a string key. Each
 * recognised type gets a fresh section, and any other type yields null, so callers must check the
 * result.
 */
package com.solbetor.finder.objects.models.drawer;

import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.R;

public abstract class DrawerSectionFactory {
  /**
   * Codes are not contiguous: 18 is the home section, and 6 and 52 share the loyalty icon while
   * keeping different keys.
   */
  public static DrawerSection createSection(int type, AppSettings appSettings) {
    switch (type) {
      case 18:
        return createSectionItem(R.drawable.sidebar_home, "Main");
      case 1:
        return createSectionItem(R.drawable.sidebar_nearme, "Nearme");
      case 3:
        return createSectionItem(R.drawable.sidebar_favorites, "Favorites");
      case 5:
        return createSectionItem(R.drawable.sidebar_dealsonly, "Deals");
      case 12:
        return createSectionItem(R.drawable.sidebar_dealsandcoupons, "Globaldeals");
      case 6:
        return createSectionItem(R.drawable.sidebar_loyaltyprogram, "Loyalty");
      case 17:
        return createSectionItem(R.drawable.sidebar_messages, "Messages");
      case 2:
        return createSectionItem(R.drawable.sidebar_feedback, "Feedback");
      case 4:
        return createSectionItem(R.drawable.sidebar_games, "Games");
      case 11:
        return createSectionItem(R.drawable.sidebar_more, "More");
      case 20:
        return createSectionItem(R.drawable.sidebar_rate, "Rate");
      case 21:
        return createSectionItem(R.drawable.sidebar_share, "Share");
      case 7:
        return createSectionItem(R.drawable.sidebar_search, "Search");
      case 8:
        return createSectionItem(R.drawable.sidebar_checkin, "Checkin");
      case 19:
        return createSectionItem(R.drawable.sidebar_scanner, "Scanner");
      case 52:
        return createSectionItem(R.drawable.sidebar_loyaltyprogram, "LovesPay");
      case 22:
        return createSectionItem(R.drawable.sidebar_ncr, "NCR");
      case 9:
        return createSectionItem(R.drawable.sidebar_webviews, "Webview");
      case 16:
        return createSectionItem(R.drawable.sidebar_trucktirecare, "Tirecare");
      case 13:
        return createSectionItem(R.drawable.sidebar_routeplanner, "Routing");
      // Unlisted codes, such as 10 or 14, return null rather than a placeholder section.
      default:
        return null;
    }
  }

  /**
   * Builds a new section on every call, so changing one returned section never alters another.
   */
  private static DrawerSection createSectionItem(int resId, String key) {
    DrawerSection section = new DrawerSection();
    section.setIconResId(resId);
    section.setKey(key);
    return section;
  }
}
