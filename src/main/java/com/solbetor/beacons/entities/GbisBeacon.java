package com.solbetor.beacons.entities;

/**
 * An iBeacon seen by a scanner: its identifiers, the signal strength, and the
 * distance and proximity estimated from it.
 * Proximity is 0 when unknown, 1 under 1 m, 2 from 1 m to 2 m and 3 beyond.
 */
public class GbisBeacon {
    /**
     * uuid, major and minor are fixed. The signal fields are updated as the beacon is seen again.
     */
    private final String uuid;
    private final int major;
    private final int minor;
    private int rssi;
    private int proximity;
    private int previousProximity;
    private double distance;

    /**
     * previousProximity starts at 0, meaning none reported yet.
     */
    public GbisBeacon(String uuid, int major, int minor, int rssi, int proximity, double distance) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.rssi = rssi;
        this.proximity = proximity;
        this.distance = distance;
    }

    /**
     * Copies every field of the given beacon, the previous proximity included.
     *
     * @param other beacon to copy
     */
    public GbisBeacon(GbisBeacon other) {
        this(other.uuid, other.major, other.minor, other.rssi, other.proximity, other.distance);
        this.previousProximity = other.previousProximity;
    }

    public String getUuid() {
        return uuid;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getProximity() {
        return proximity;
    }

    /**
     * Does not touch previousProximity. Callers must move the old value there themselves.
     */
    public void setProximity(int proximity) {
        this.proximity = proximity;
    }

    /**
     * The proximity last reported for this beacon, 0 if none.
     */
    public int getPreviousProximity() {
        return previousProximity;
    }

    public void setPreviousProximity(int previousProximity) {
        this.previousProximity = previousProximity;
    }

    /**
     * The estimated distance in meters, negative when unknown.
     */
    public double getDistance() {
        return distance;
    }

    /**
     * Pass a negative value when the distance is unknown.
     */
    public void setDistance(double distance) {
        this.distance = distance;
    }
}
