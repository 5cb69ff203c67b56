package com.draravex.dvr.r1000.utils;

import android.location.Location;

/**
 * One valid $GPRMC fix of a trip's NMEA track.
 */
public class NMEAData {
    private final double speed;
    private final int intersection;
    private final Location geolocation;
    private final String glocationFix;

    public NMEAData(double speed, int intersection, Location geolocation, String glocationFix) {
        this.speed = speed;
        this.intersection = intersection;
        this.geolocation = geolocation;
        this.glocationFix = glocationFix;
    }

    /**
     * Speed over ground in km/h.
     */
    public double getSpeed() {
        return speed;
    }

    /**
     * Metres travelled from the previous fix of the track; 0 for the first fix.
     */
    public int getIntersection() {
        return intersection;
    }

    public Location getGeolocation() {
        return geolocation;
    }

    /**
     * Fix mode of the sentence: "A" autonomous GPS, "D" differential, "" when not given.
     */
    public String getGlocationFix() {
        return glocationFix;
    }
}
