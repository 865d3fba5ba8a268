package com.solbetor.finder.application;

import com.solbetor.finder.entities.filters.FeatureFilter;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.FiltersPayload;
import com.solbetor.finder.utils.persistance.DbWrapper;

/**
 * The station filters that the app holds (fuel types and price types), read from the setting
 * StationFilters of the current brand; none when it has none.
 */
public class Store {

    public final BaseResponse<FiltersPayload> filterCache = new BaseResponse<>();

    public Store(DbWrapper db) {
        Object filters = db.getSetting("StationFilters", -1);
        // Any other value leaves an empty payload, so the payload is never null.
        filterCache.setPayload(filters instanceof FiltersPayload ? (FiltersPayload) filters : new FiltersPayload());
    }

    /**
     * The display name of the fuel type, or null when the filters do not hold it.
     */
    public String getFuelName(int fuelType) {
        // The first fuel filter with the id wins. The other filter groups are not searched.
        for (FeatureFilter filter : filterCache.getPayload().getFilterGroups().getFuelTypes().getFilters()) {
            if (filter.getFeatureId() == fuelType) {
                return filter.getDisplayName();
            }
        }
        return null;
    }
}
