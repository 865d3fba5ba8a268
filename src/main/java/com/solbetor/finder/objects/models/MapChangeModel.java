package com.solbetor.finder.objects.models;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

/**
 * A move of the map camera, and the share of the visible span past which it counts as a change.
 */
public class MapChangeModel {
    private final CameraPosition oldPosition;
    private final CameraPosition newPosition;
    private final GoogleMap map;
    /**
     * A share of the visible span: 0.1 means a move of more than a tenth of the span counts as a
     * change.
     */
    private final double threshold;

    public MapChangeModel(CameraPosition oldPosition, CameraPosition newPosition, GoogleMap map, double threshold) {
        this.oldPosition = oldPosition;
        this.newPosition = newPosition;
        this.map = map;
        this.threshold = threshold;
    }

    public CameraPosition getOldPosition() {
        return oldPosition;
    }

    public CameraPosition getNewPosition() {
        return newPosition;
    }

    public GoogleMap getMap() {
        return map;
    }

    public double getThreshold() {
        return threshold;
    }
}
