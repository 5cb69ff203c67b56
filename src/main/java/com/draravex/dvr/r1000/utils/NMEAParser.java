package com.draravex.dvr.r1000.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper for parsing $GPRMC nmea sentences
 * and getting date, position, speed, and track angle
 */

public class NMEAParser {
    public static NMEAParser nmeaParser;
    /**
     * Each new instance puts a fresh GPRMC into the static shared map and replaces the previous
     * entry. Because GPRMC is an inner class, the map entry is tied to the most recently built
     * NMEAParser.
     */
    public NMEAParser(){
        SentenceParser gprmcParser = new GPRMC();
        sentenceParsers.put("GPRMC", gprmcParser);
    }

    /**
     * Keys are sentence types without the leading "$", e.g. "GPRMC".
     */
    public static final Map<String, SentenceParser> sentenceParsers = new
            HashMap<>();
    public final GPSPosition position = new GPSPosition();
    public boolean valid = true;

    public class GPSPosition{
        public String time = " ";
        public long unixTimeStamp = 0;
        public float lat = 0;
        public float lon = 0;
        public float dir = 0;
        public double speed = 0;

        @Override
        public String toString() {
            // Quality and altitude are not parsed, so they always print as 0 and 0.0.
            return String.format("POSITION: lat: %f, lon: %f, time: %s, Q: %d, dir: %f, " +
                            "alt: %f, " + "vel: " + "%f", lat, lon, time, 0, dir, 0.0f, speed);
        }
    }

    public interface SentenceParser{
        boolean parse(String[] args, GPSPosition position);
    }

    public class GPRMC implements SentenceParser{

        // RMC - Recommended Minimum Sentence C
        // RMC example: $GPRMC, 123519, A, 4807.038, N, 01131.000, E, 022.4, 084.4, 230394, 003.1,W
        // 0  1      2 3        4 5         6 7     8     9      10   11  12 13
        // 1 - time of position fix 12:35:19 UTC 2 - status A=active or V=Void.
        // 3 - Latitude 48 deg 07.038' 4 - 'N' for North or 'S' for South
        // 5 - Longitude 11 deg 31.000' 6 - 'E' for east or 'W' for west
        // 7 - Speed over the ground in knots 8 - Track angle in degrees (True)
        // 9 - Date 23rd of March 1994 10 - Magnetic variation degrees (Easterly)
        // 11  - 'E' for east or 'W' for west
        // 12  - 'A' for Autonomous (GPS fix), 'D' for Differential (DGPS fix)
        // 13  - checksum


        @Override
        public boolean parse(String[] args, GPSPosition position) {
            //$GPRMC,013022.00,A,5617.03818,N,03744.67452,E,1.050,0.00,180108,,,A*6A

            if(args[2].equals("V")){
                // A void fix returns before any field is read, so the previous position is kept.
                // args needs at least 10 entries; an empty speed field throws
                // NumberFormatException, an empty track field gives direction 0.
                return false;
            }

            // Builds "yyyy-MM-dd HH:mm:ss" with the century fixed to 20. For example, time
            // 013022.00 and date 180108 give "2008-01-18 01:30:22", with fractional seconds
            // dropped.
            position.time = parseDate(args[1], args[9]);
            position.unixTimeStamp = Utils.convertDateToUTS(position.time);

            position.lat = parseLatitude(args[3], args[4]);
            position.lon = parseLongitude(args[5], args[6]);
            // knots to km/h
            position.speed = Double.parseDouble(args[7])*1.852;
            position.dir = args[8].isEmpty() ? 0 : Float.parseFloat(args[8]);
            return true;
        }

    }

    /**
     * Both strings need at least 6 characters, or substring throws.
     */
    private String parseDate(String time, String date){
        String res = "20" + date.substring(4, 6) +
                "-" + date.substring(2, 4) +
                "-" + date.substring(0, 2) + " " +
                time.substring(0, 2) +
                ":" +  time.substring(2,4) + ":" + time.substring(4,6);

        return res;
    }

    /**
     *
     * @param degree - NMEA standard is ddmm.mmmmmmm, d are degree and m are minute
     * @param pos - N - NORTH or S - SOUTH
     * @return in format dd.dddddddd degree
     */
    private float parseLatitude(String degree, String pos){
        // Minutes always take two digits before the point, so this works for any number of degree
        // digits. A value without '.' gives a negative index and throws. The int cast applies
        // before "/ 100", so that division is integer. Example: 4807.5 gives 48 + 7.5/60 = 48.125.
        int indexOfP = degree.indexOf('.') - 2;//Start of the minutes
        float latMinFormat = Float.parseFloat(degree.substring(indexOfP));//Minutes (whole + decimal parts)
        float latMinute = Float.parseFloat(degree.substring(indexOfP)) / 60;//Convert minutes to degrees (decimal)
        //Whole degrees plus the minutes in degrees
        float latDegFormat = (int) (Float.parseFloat(degree) - latMinFormat) / 100 + latMinute;

        //Check if the latitude is on the Southern hemisphere
        return pos.startsWith("S") ? -latDegFormat : latDegFormat;
    }

    /**
     *
     * @param longitude - NMEA standard is dddmm.mmmmmmm, d are degree and m are minute
     * @param pos - E - EAST or W - WEST
     * @return in format ddd.dddddddd degree
     */
    private float parseLongitude(String longitude, String pos){
        // Same split as latitude. Example: 03744.5 gives 37 + 44.5/60 ≈ 37.7417. Only a "W" prefix
        // negates; an empty or other pos stays positive.
        int indexOfP = longitude.indexOf('.') - 2;//Start of the minutes
        float lonMinFormat = Float.parseFloat(longitude.substring(indexOfP));//Minutes (whole + decimal parts)
        float lonMinute = Float.parseFloat(longitude.substring(indexOfP)) / 60;//Convert minutes to degrees (decimal)
        //Whole degrees plus the minutes in degrees
        float lonDegFormat = (int) (Float.parseFloat(longitude) - lonMinFormat) / 100 + lonMinute;

        //Check if the longitude is on the Western hemisphere
        return pos.startsWith("W") ? -lonDegFormat : lonDegFormat;
    }
}
