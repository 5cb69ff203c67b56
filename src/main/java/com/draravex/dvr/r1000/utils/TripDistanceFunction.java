/*
 * Rx mapping step that fills in a trip's distance and average speed when either one is zero. It
 * gathers the $GPRMC lines of every file in the trip, reading over HTTP when a file's source is 1
 * and from external storage otherwise. NMEAParser turns those lines into Location points, and the
 * distances between consecutive points are summed. The call blocks on network and disk, so it has
 * to run on a background scheduler. A trip whose distance and speed are both nonzero is returned
 * untouched.
 */
package com.draravex.dvr.r1000.utils;

import android.location.Location;
import android.os.Environment;
import android.util.Pair;

import com.draravex.dvr.r1000.model.DvrFile;
import com.draravex.dvr.r1000.model.Trip;

import io.reactivex.functions.Function;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class TripDistanceFunction implements Function {
    /**
     * Stateless, so the single instance can serve many streams.
     */
    public static final TripDistanceFunction INSTANCE = new TripDistanceFunction();

    // Fills in a missing distance or speed of the trip from the $GPRMC sentences of its NMEA files
    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) {
        Trip trip = (Trip) obj;
        float tripDistance = trip.getDistance();
        // A trip with both values nonzero skips all file reading.
        if (tripDistance == 0.0F || trip.getSpeed() == 0.0F) {
            ArrayList<String> sentences = new ArrayList<>();
            for (DvrFile dvrFile : trip.getFilesList()) {
                ArrayList<String> fileSentences = new ArrayList<>();
                // Any source other than 1 goes to the local-storage branch below.
                if (dvrFile.getFilesSource() == 1) {
                    // The NMEA file is read from the DVR
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(dvrFile.getNMEAPath()).build();
                    try (Response response = client.newCall(request).execute()) {
                        // A non-success status becomes an IOException that is caught below, so
                        // that file adds no lines and the loop moves on.
                        if (!response.isSuccessful()) {
                            throw new IOException();
                        }
                        ResponseBody body = response.body();
                        if (body != null) {
                            // contentLength is -1 when the server sends no length; such a body is
                            // closed unread, so its lines are lost.
                            if (body.contentLength() != -1L) {
                                InputStream stream = body.byteStream();
                                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                                String line;
                                while ((line = reader.readLine()) != null) {
                                    // A line is kept if $GPRMC appears anywhere in it.
                                    if (line.contains("$GPRMC")) {
                                        fileSentences.add(line);
                                    }
                                }
                                body.close();
                                reader.close();
                            } else {
                                body.close();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (Environment.getExternalStorageState().equals("mounted")) {
                    File nmeaFile = new File(dvrFile.getNMEAPath());
                    try (BufferedReader reader = new BufferedReader(new FileReader(nmeaFile))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            if (line.contains("$GPRMC")) {
                                fileSentences.add(line);
                            }
                        }
                    } catch (IOException e) {
                        // A missing or unreadable file is logged and adds nothing; the other files
                        // still count.
                        e.printStackTrace();
                    }
                }
                // Sentences keep list order across files and line order within each file; the
                // distance below depends on this order.
                sentences.addAll(fileSentences);
            }
            // A new parser for each call. Its position carries over between the sentences of this
            // trip only.
            NMEAParser nmeaParser = new NMEAParser();
            ArrayList<Location> locations = new ArrayList<>();
            for (String sentence : sentences) {
                // A kept line whose tag sits mid-line does not start with $ and is skipped.
                if (sentence.startsWith("$")) {
                    // The leading $ is dropped and the line is split on commas, so $GPRMC,...
                    // gives the type GPRMC.
                    String[] fields = sentence.substring(1).split(",");
                    String type = fields[0];
                    Map<String, NMEAParser.SentenceParser> sentenceParsers = NMEAParser.sentenceParsers;
                    // An unknown type leaves valid as it was after the previous sentence.
                    if (sentenceParsers.containsKey(type)) {
                        // The parser gets the shared position to fill in and returns whether the
                        // sentence was valid.
                        nmeaParser.valid = sentenceParsers.get(type).parse(fields, nmeaParser.position);
                    }
                } else {
                    continue;
                }
                NMEAParser.GPSPosition position;
                if (nmeaParser.valid) {
                    position = nmeaParser.position;
                } else {
                    // An invalid sentence yields a fresh position rather than the last good one,
                    // so a bad fix does not repeat the previous point.
                    position = nmeaParser.new GPSPosition();
                }
                // A point at exactly 0,0 is dropped, however it was produced.
                if (position.lat == 0.0 && position.lon == 0.0) {
                    continue;
                }
                Location location = new Location("");
                // Speed is narrowed from double to float for Location.
                location.setTime(position.unixTimeStamp);
                location.setLatitude(position.lat);
                location.setLongitude(position.lon);
                location.setSpeed((float) position.speed);
                locations.add(location);
            }
            Pair<Float, Float> pair;
            // With no usable points, distance and speed both become 0.
            if (locations.isEmpty()) {
                pair = new Pair<>(0.0F, 0.0F);
            } else {
                float distance = 0.0F;
                float speedSum = 0.0F;
                // n points give n-1 legs, and speed is averaged over all n points. For example,
                // points 100 m apart with speeds 10, 20, 30 give 200 m and (10+20+30)/3 = 20.
                for (int i = 0; i < locations.size() - 1; i++) {
                    // distanceTo gives the approximate distance in metres between consecutive
                    // points.
                    distance += locations.get(i).distanceTo(locations.get(i + 1));
                    speedSum += locations.get(i).getSpeed();
                }
                // The loop stops one short of the end, so the last point's speed is added here.
                speedSum += locations.get(locations.size() - 1).getSpeed();
                // The list holds at least one point in this branch, so the division never divides
                // by zero.
                pair = new Pair<>(distance, speedSum / locations.size());
            }
            // Only a field that was zero is filled in; a known value is kept.
            if (tripDistance == 0.0F) {
                trip.setDistance(pair.first);
            }
            if (trip.getSpeed() == 0.0F) {
                trip.setSpeed(pair.second);
            }
            return trip;
        }
        return trip;
    }
}
