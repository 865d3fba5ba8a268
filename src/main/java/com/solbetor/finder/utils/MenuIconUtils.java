/*
 * Maps a plain menu item id to its icon-bearing counterpart, depending on a flag in the
 * application singleton's settings.
 */
package com.solbetor.finder.utils;

import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;

public class MenuIconUtils {

    /**
     * When menu icons are disabled the id is returned unchanged. Otherwise each listed id maps to
     * its with-icon variant, and any unlisted id also comes back unchanged, so every menu id can
     * be passed through.
     */
    public static int getMenuIconId(int menuRessourceId) {
        if (GBApplication.getInstance().getAppSettings().areMenuIconsDisabled()) {
            return menuRessourceId;
        }

        switch (menuRessourceId) {
            case R.id.menuAction:
                return R.id.menu_action_with_icon;
            case R.id.menuRefresh:
                return R.id.menu_refresh_with_icon;
            case R.id.menuMap:
                return R.id.menu_map_with_icon;
            case R.id.menuFiltersDisabled:
                return R.id.menu_filters_disabled_with_icon;
            case R.id.menuSelectedFilters:
                return R.id.menu_selected_filters_with_icon;
            case R.id.menuSorting:
                return R.id.menu_sorting_with_icon;
            case R.id.menuSortingSubcategory:
                return R.id.menu_sorting_subcategory_with_icon;
            case R.id.menuRefreshLocation:
                return R.id.menu_refresh_location_with_icon;
            case R.id.menuEditLocation:
                return R.id.menu_edit_location_with_icon;
            case R.id.menuLoyalty:
                return R.id.menu_loyalty_with_icon;
            case R.id.menuCheckin:
                return R.id.menu_check_in_with_icon;
            case R.id.menuAttachFile:
                return R.id.menu_attach_file_with_icon;
            case R.id.menuEmail:
                return R.id.menu_email_with_icon;
        }

        return menuRessourceId;
    }
}
