package com.draravex.dvr.r1000.utils;

import android.location.Location;

import com.draravex.dvr.r1000.model.DvrFile;
import com.draravex.dvr.r1000.model.Trip;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads the .NMEA companions of a trip's files and turns their $GPRMC sentences into fixes,
 * through NMEAParser. Blocking (file and network reads), so it runs off the main thread.
 */
public class NMEADataParser {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * nmeaSource is the trip's source as the caller picked it: 1 when at least one file is only on
     * the DVR. Such files are read from the DVR, every other one from the phone. A file that
     * cannot be read adds no fixes. Fixes at 0,0 (no position) are skipped.
     */
    public static ArrayList<NMEAData> parse(int nmeaSource, List<DvrFile> files, Trip trip) {
        ArrayList<NMEAData> result = new ArrayList<>();
        NMEAParser parser = new NMEAParser();
        NMEAParser.GPRMC gprmc = parser.new GPRMC();
        Location previous = null;
        for (DvrFile file : files) {
            boolean fromDvr = nmeaSource == 1 && file.getFilesSource() == 1;
            for (String sentence : readSentences(file.getNMEAPath(), fromDvr)) {
                String[] fields = sentence.split(",");
                boolean valid;
                try {
                    valid = gprmc.parse(fields, parser.position);
                } catch (RuntimeException e) {
                    // A cut or garbled line is skipped.
                    valid = false;
                }
                if (!valid || (parser.position.lat == 0.0 && parser.position.lon == 0.0)) {
                    continue;
                }
                Location location = new Location("nmea");
                location.setTime(parser.position.unixTimeStamp);
                location.setLatitude(parser.position.lat);
                location.setLongitude(parser.position.lon);
                location.setSpeed((float) parser.position.speed);
                int intersection = previous == null ? 0 : Math.round(previous.distanceTo(location));
                String fix = fields.length > 12 ? fields[12].split("\\*")[0] : "";
                result.add(new NMEAData(parser.position.speed, intersection, location, fix));
                previous = location;
            }
        }
        return result;
    }

    /**
     * The $GPRMC sentences of one NMEA file, each from "GPRMC" on (the leading "$" dropped).
     */
    private static ArrayList<String> readSentences(String path, boolean fromDvr) {
        ArrayList<String> sentences = new ArrayList<>();
        Response response = null;
        InputStream stream = null;
        try {
            if (fromDvr) {
                response = client.newCall(new Request.Builder().url(path).build()).execute();
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    return sentences;
                }
                stream = body.byteStream();
            } else {
                File nmeaFile = new File(path);
                if (!nmeaFile.exists()) {
                    return sentences;
                }
                stream = new FileInputStream(nmeaFile);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = reader.readLine()) != null) {
                int start = line.indexOf("$GPRMC");
                if (start >= 0) {
                    sentences.add(line.substring(start + 1));
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null) stream.close();
            } catch (IOException ignored) {
            }
            if (response != null) response.close();
        }
        return sentences;
    }
}
