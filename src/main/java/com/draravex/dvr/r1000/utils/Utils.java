/*
 * Merges the recordings listed by the DVR with recordings stored on the phone, groups them into
 * trips by time gaps, and computes per-trip speed figures from NMEA data on a background thread.
 * getAllFileList marks remote files as source 1 and local files as source 0, and concatList marks
 * a file found in both places as source 2 with an alternate DVR path. Local folders are found
 * through preference paths that getDirStruct stores, so it has to run first. getTripList builds
 * trips from the merged list, and calculateTripInfo feeds them through calculateTripFromNmea to an
 * OnListReadyCallback. The static fields are shared, mutable state.
 */
package com.draravex.dvr.r1000.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.draravex.dvr.r1000.model.DvrFile;
import com.draravex.dvr.r1000.model.DvrListItem;
import com.draravex.dvr.r1000.model.Trip;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Utils {
    /**
     * dvrPathFromLocal prefixes every DVR URL with this value; while it is null, StringBuilder
     * appends the text "null".
     */
    public static String dvrIP;
    public static Disposable checkDisposable;

    public static final Executor removeExecutor = Executors.newSingleThreadExecutor();
    /**
     * Each checkFileExists call overwrites this list, so concurrent calls share and replace it.
     */
    public static ArrayList<String> pathList;
    /**
     * Holds the current calculateTripInfo subscription, so a new call or disposeCalculateTrip can
     * cancel the previous run.
     */
    public static Disposable calculateDisposable;
    /**
     * The mapping step applied to each trip by calculateTripInfo.
     */
    public static final Function<Trip, Trip> calculate = Utils::calculateTripFromNmea;

    public static final Function<DvrListItem, DvrListItem> checkFile = Utils::checkFileExists;

    /**
     * Builds the value one character at a time, adding each character's offset from '0' to ten
     * times the running total. For example, "-42" gives 4, then 42, then -42. An empty string
     * throws at charAt(0), and values beyond int range wrap silently.
     */
    public static int strToInt(String str) {

        int i = 0;
        int num = 0;
        boolean isNeg = false;

        // Check for negative sign
        if (str.charAt(0) == '-') {
            isNeg = true;
            i = 1;
        }

        // Iterate the string and
        // calculate the corresponding
        // integer value
        while (i < str.length()) {
            num *= 10;
            num += (str.charAt(i++) - '0');
        }

        if (isNeg) {
            num = -num;
        }

        return num;

    }

    /**
     * Trips are mapped on an io thread and delivered on the main thread. onTripCalculated runs
     * once per trip, then onListReady runs on completion, or onError runs once and the stream
     * stops. Any earlier run is disposed first, so only the latest list reaches the callback.
     */
    public static Disposable calculateTripInfo(ArrayList<Trip> list, OnListReadyCallback callback) {
        if (calculateDisposable != null){
            Log.d("Parse_NMEA","RESTART");
            calculateDisposable.dispose();
        }
        // Reverses a copy, so the caller's list keeps its order while trips are processed back to
        // front.
        list = new ArrayList<>(list);
        Collections.reverse(list);
        calculateDisposable = Flowable.fromIterable(list)
                .subscribeOn(Schedulers.io())
                .map(calculate)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        callback::onTripCalculated,
                        callback::onError,
                        callback::onListReady
                );
        return calculateDisposable;
    }

    /**
     * The field is not cleared, and a later calculateTripInfo disposes it again, which has no
     * effect on an already disposed subscription.
     */
    public static void disposeCalculateTrip(){
        if (calculateDisposable != null){
            calculateDisposable.dispose();
        }
    }

    /**
     * Picks the NMEA source before parsing. The result is 1 if any file has source 1, otherwise 2
     * if any has source 2, otherwise 0. For sources [0, 2, 1] the value goes 0, 2, 1. For [1, 2]
     * it stays 1, because the 2 branch only applies while the value is still 0.
     */
    private static Trip calculateTripFromNmea(Trip item) {
        ArrayList<NMEAData> curNmeaList;

        int nmeaSource = 0;
        for (DvrFile file : item.getFilesList()) {
            if (nmeaSource == 0 && file.getFilesSource() == 2) {
                nmeaSource = 2;
            }
            if (file.getFilesSource() == 1) {
                nmeaSource = 1;
            }
        }
        curNmeaList = NMEADataParser.parse(nmeaSource, item.getFilesList(), item);
        // Averages speed over all points, keeps the maximum, and sums intersections. Speeds 10, 20
        // and 30 give an average of 20 and a maximum of 30. Geolocation and fix are overwritten on
        // each point, so the last point's values remain.
        if (curNmeaList != null && !curNmeaList.isEmpty()) {
            double speedSum = 0;
            double maxSpeed = 0;

            int intersection = 0;
            for (NMEAData data : curNmeaList) {
                speedSum += data.getSpeed();
                if (data.getSpeed() > maxSpeed) {
                    maxSpeed = data.getSpeed();
                }
                intersection += data.getIntersection();
                item.setGeolocation(data.getGeolocation());
                item.setGlocationFix(data.getGlocationFix());
            }

            item.setAVGSpeed(speedSum / curNmeaList.size());
            item.setIntersections(intersection);
            item.setMaxSpeed(maxSpeed);
        } else {
            item.setAVGSpeed(0);
            item.setIntersections(0);
            item.setMaxSpeed(0);
        }
        return item;
    }


    /**
     * Checks both the video path and its NMEA twin on the DVR. The '$' separators from
     * getPathFromSingleFile are turned back into '/' before dvrPathFromLocal. The first path that
     * does not answer successfully sets the file's source to 1 and stops the loop.
     */
    private static DvrListItem checkFileExists(DvrListItem file) {
        pathList = getPathFromSingleFile((DvrFile) file);

        for (String path : pathList) {
            path = path.replace("$", "/");
            path = dvrPathFromLocal(path);

            if (!checkFileInDvr(path)) {
                ((DvrFile) file).setFilesSource(1);
                break;
            }
        }

        return file;
    }

    /**
     * Performs a blocking HTTP GET and returns true only for a 2xx response. An IOException is
     * logged and gives false. Because execute() is synchronous, Android rejects this call on the
     * main thread, so callers must run it in the background.
     */
    public static boolean checkFileInDvr(String url) {
        Log.d("CHECK_DVR_FILE", "Result is: " + url);

        boolean found = false;
        Response response = null;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        try {
            response = okHttpClient.newCall(request).execute();
            found = response.isSuccessful();
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return found;
    }

    /**
     * Keeps the last three segments of the local path under dvrIP + "/SD/". For example,
     * "/x/Normal/F/a.MP4" becomes dvrIP/SD/Normal/F/a.MP4. A path with fewer than three segments,
     * such as "/a.MP4" (split into "" and "a.MP4"), returns a single space instead.
     */
    public static String dvrPathFromLocal(String path) {
        StringBuilder sb = new StringBuilder();
        String[] localPath = path.split("/");

        if (localPath.length < 3) {
            return " ";
        }

        return sb
                .append(dvrIP)
                .append("/")
                .append("SD")
                .append("/")
                .append(localPath[localPath.length - 3])
                .append("/")
                .append(localPath[localPath.length - 2])
                .append("/")
                .append(localPath[localPath.length - 1]).toString();
    }


    /**
     * Chooses the alternate path for source 2 and the full path for source 1. The list holds the
     * path with '/' encoded as '$', followed by the same string with every "MP4" replaced by
     * "NMEA".
     */
    public static ArrayList<String> getPathFromSingleFile(DvrFile dvrFile) {
        ArrayList<String> strings = new ArrayList<>();
        Uri uri = Uri.parse(dvrFile.getFilesSource() == 2 ? dvrFile.getAltPath() : dvrFile.getFilesSource() == 1 ? dvrFile.getFullPath() : "");
        if (uri.getPath() != null) {
            // In a replaceAll replacement string, '$' marks a group reference, so it has to be
            // escaped to produce a literal '$'.
            String path = uri.getPath().replaceAll("/", "\\$");
            strings.add(path);
            strings.add(path.replace("MP4", "NMEA"));
        }
        return strings;
    }

    /**
     * Runs only while external storage is mounted. It creates the media, temp and firmware folders
     * under root inside the app's external directory. Failures are logged rather than thrown. The
     * resulting paths are saved to preferences, and also to Settings fields, which getAllFileList
     * and others read.
     */
    public static void getDirStruct(Context context, String root) {
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File externalDir;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                externalDir = context.getExternalFilesDir(null);
            } else {
                // Before Android Q this path is built by hand; from Q on, getExternalFilesDir
                // supplies the app-specific directory.
                externalDir = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.draravex.dvr.center");
            }
            File rootPath = new File(externalDir, root);

            File storagePath;

            if (!rootPath.exists()) {
                if (!rootPath.mkdirs()) {
                    Log.e("Utils", "Error mkdir: " + rootPath);
                }
            }

            storagePath = new File(rootPath, "/Event/F/");
            if (!storagePath.exists()) {
                if (!storagePath.mkdirs()) {
                    Log.e("Utils", "Error mkdir: " + storagePath);
                }
            }

            File newNormalPath = new File(rootPath, "/Normal/F/");
            if (!newNormalPath.exists()) {
                if (!newNormalPath.mkdirs()) {
                    Log.e("Utils", "Error mkdir: " + newNormalPath);
                }
            }

            File newNormalRearPath = new File(rootPath, "/Normal/R/");
            if (!newNormalRearPath.exists()) {
                if (!newNormalRearPath.mkdirs()) {
                    Log.e("Utils", "Error mkdir: " + newNormalRearPath);
                }
            }

            File newParkingPath = new File(rootPath, "/Parking/F/");
            if (!newParkingPath.exists()) {
                if (!newParkingPath.mkdirs()) {
                    Log.e("Utils", "Error mkdir: " + newParkingPath);
                }
            }

            File photoPath = new File(rootPath, "/Photo/F/");
            if (!photoPath.exists()) {
                if (!photoPath.mkdirs()) {
                    Log.e("Utils", "Error mkdir: " + photoPath);
                }
            }

            File sharePath = new File(rootPath, "/Share/F/");
            if (!sharePath.exists()) {
                if (!sharePath.mkdirs()) {
                    Log.e("Utils", "Error mkdir: " + sharePath);
                }
            }

            File tempPath = new File(rootPath, "/temp/");
            if (!tempPath.exists()) {
                if (!tempPath.mkdirs()) {
                    Log.e("Utils", "Error mkdir: " + tempPath);
                }
            }

            File firmwarePath = new File(rootPath, "/firmware/");
            if (!firmwarePath.exists()) {
                if (!firmwarePath.mkdirs()) {
                    Log.e("Utils", "Error mkdir: " + firmwarePath);
                }
            }

            // Settings.rootPath must be set here, because getAllFileList skips every local folder
            // while getRootPath is empty.
            Settings.rootPath = rootPath.toString();
            Settings.getPref(context).edit().putString("R1000_LOCAL_ROOT_DIR_PATH", Settings.rootPath).apply();

            Settings.getPref(context).edit().putString("R1000_LOCAL_EVENT_DIR_PATH", storagePath.toString()).apply();

            Settings.getPref(context).edit().putString("R1000_LOCAL_NORMAL_DIR_PATH", newNormalPath.toString()).apply();

            Settings.getPref(context).edit().putString("R1000_LOCAL_NORMAL_REAR_DIR_PATH", newNormalRearPath.toString()).apply();

            Settings.getPref(context).edit().putString("R1000_LOCAL_PARKING_DIR_PATH", newParkingPath.toString()).apply();

            Settings.getPref(context).edit().putString("R1000_LOCAL_PHOTO_DIR_PATH", photoPath.toString()).apply();

            Settings.getPref(context).edit().putString("R1000_LOCAL_SHARE_DIR_PATH", sharePath.toString()).apply();

            Settings.getPref(context).edit().putString("R1000_LOCAL_TEMP_DIR_PATH", tempPath.toString()).apply();

            Settings.firmwareDirPath = firmwarePath.toString();
            Settings.getPref(context).edit().putString("R1000_LOCAL_FIRMWARE_DIR_PATH", Settings.firmwareDirPath).apply();


            // The *_OLD_* keys point at folders outside rootPath; this method stores them but does
            // not create them.
            Settings.getPref(context).edit().putString("R1000_LOCAL_NORMAL_OLD_DIR_PATH", externalDir + "/cheyuncld/cycle").apply();

            Settings.getPref(context).edit().putString("R1000_LOCAL_NORMAL_OLD_SHARE_DIR_PATH", externalDir + "/cheyuncld/share/video").apply();

            Settings.getPref(context).edit().putString("R1000_LOCAL_EVENT_OLD_DIR_PATH", externalDir + "/cheyuncld/event").apply();

            Settings.getPref(context).edit().putString("R1000_LOCAL_PHOTO_OLD_DIR_PATH", externalDir + "/cheyuncld/pic").apply();

            Settings.getPref(context).edit().putString("R1000_LOCAL_PHOTO_OLD_SHARE_DIR_PATH", externalDir + "/cheyuncld//share/pic").apply();
        }
    }

    /**
     * Mutates the remote list in place, giving each item dvrIp + path and source 1. The type
     * selects local folders: 3 is normal video (cameraId 1 front, including older folders; 2
     * rear), 4 is event, 5 is parking, and 6 is photo. Any other type scans no local folders.
     * Local files are filtered, timestamped, hidden via temp lists, merged, and then sorted.
     */
    public static List<DvrFile> getAllFileList(Context context, List<DvrFile> dvrFileList, int type, int cameraId, boolean showAll) {
        String dvrIp = Settings.getDvrIp(context);
        for (DvrFile file : dvrFileList) {
            file.setFullPath(dvrIp + file.path);
            file.setFilesSource(1);
            file.setUnixTimeStamp();
        }

        ArrayList<String> extensions = new ArrayList<>();
        extensions.add("MP4");
        extensions.add("MOV");
        extensions.add("JPG");

        ArrayList<File> pathList = new ArrayList<>();

        switch (type) {
            case 3:
                if (cameraId == 1) {
                    pathList.add(new File(Settings.getPref(context).getString("R1000_LOCAL_NORMAL_DIR_PATH", "")));
                    pathList.add(new File(Settings.getPref(context).getString("R1000_LOCAL_NORMAL_OLD_DIR_PATH", "")));
                    pathList.add(new File(Settings.getPref(context).getString("R1000_LOCAL_NORMAL_OLD_SHARE_DIR_PATH", "")));
                } else if (cameraId == 2) {
                    pathList.add(new File(Settings.getPref(context).getString("R1000_LOCAL_NORMAL_REAR_DIR_PATH", "")));
                }
                break;

            case 4:
                pathList.add(new File(Settings.getPref(context).getString("R1000_LOCAL_EVENT_DIR_PATH", "")));
                pathList.add(new File(Settings.getPref(context).getString("R1000_LOCAL_EVENT_OLD_DIR_PATH", "")));
                break;

            case 5:
                pathList.add(new File(Settings.getPref(context).getString("R1000_LOCAL_PARKING_DIR_PATH", "")));
                break;

            case 6:
                pathList.add((new File(Settings.getPref(context).getString("R1000_LOCAL_PHOTO_DIR_PATH", ""))));
                pathList.add((new File(Settings.getPref(context).getString("R1000_LOCAL_PHOTO_OLD_DIR_PATH", ""))));
                pathList.add((new File(Settings.getPref(context).getString("R1000_LOCAL_PHOTO_OLD_SHARE_DIR_PATH", ""))));
                break;
        }

        List<DvrFile> tmpList = new ArrayList<>();

        if (!TextUtils.isEmpty(Settings.getRootPath(context))) {
            for (File root : pathList) {
                File[] rootList = root.listFiles();
                if (root.isDirectory() && rootList != null) {
                    if (rootList.length > 0) {
                        for (File file : rootList) {

                            String filename = file.getName();
                            // The extension test is case-sensitive, so "a.mp4" is skipped. A name
                            // shorter than three characters makes substring throw.
                            String extension = filename.substring(filename.length() - 3);
                            if (extensions.contains(extension)) {

                                DvrFile dvrFile = new DvrFile();
                                // The default 60-second duration is what getTripList later uses to
                                // compute the trip end time.
                                if (dvrFile.extFormat == null) {
                                    DvrFile.DvrFormat dvrFormat = new DvrFile.DvrFormat();
                                    dvrFormat.format = extension.toUpperCase();
                                    dvrFormat.time = "60";
                                    dvrFormat.fps = "30";
                                    dvrFile.extFormat = dvrFormat;
                                } else {
                                    dvrFile.extFormat.format = extension.toUpperCase();
                                }

                                dvrFile.size = String.valueOf(file.length());
                                dvrFile.attr = "RW";
                                dvrFile.path = file.getPath();
                                dvrFile.size = String.valueOf(file.length());

                                File f = new File(file.getPath());
                                // Drops the extension and any Latin or Cyrillic letters, so a
                                // letter prefix does not break the yyMMdd-HHmmss parse. Files
                                // whose names do not parse are skipped rather than listed.
                                String timeS = f.getName().split("\\.")[0].replaceAll("[a-zA-Zа-яА-Я]*", "");

                                SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd-HHmmss", Locale.getDefault());
                                SimpleDateFormat toFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                                try {
                                    dvrFile.time = toFormat.format(formatter.parse(timeS));
                                    tmpList.add(dvrFile);

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }

            File tempFile = new File(Settings.getPref(context).getString("R1000_LOCAL_TEMP_DIR_PATH", ""));
            File[] tempList = tempFile.listFiles();
            ArrayList<String> tempFileList = new ArrayList<>();

            if (tempFile.isDirectory() && tempList != null) {
                if (tempList.length > 0) {
                    for (File tmpFile : tempList) {
                        // each temp file lists the names of local files to hide, one per line
                        ArrayList<String> lines = new ArrayList<>();
                        try {
                            FileInputStream stream = new FileInputStream(new File(tmpFile.getPath()));
                            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                            String line;
                            while ((line = reader.readLine()) != null) {
                                lines.add(line);
                            }
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        tempFileList.addAll(lines);
                    }
                }
            }

            ArrayList<DvrFile> removeList = new ArrayList<>();

            for (DvrFile file : tmpList) {
                // Matches by bare file name, so a listed name hides that file in every scanned
                // folder.
                if (tempFileList.contains(new File(file.path).getName())) {
                    removeList.add(file);
                }
            }

            tmpList.removeAll(removeList);
        }
        for (DvrFile file : tmpList) {
            file.setFullPath(file.path);
            file.setFilesSource(0);
            file.setUnixTimeStamp();
        }

        // dvrIp becomes the prefix for the alternate path of files present both locally and on the
        // DVR.
        List<DvrFile> concatList = concatList(tmpList, dvrFileList, dvrIp, showAll);
        for (DvrFile file : concatList) {
            file.setFileType(type);
        }
        for (DvrFile file : concatList) {
            // Replaces the extension with ".NMEA". A full path without '.' makes lastIndexOf
            // return -1, and substring then throws.
            file.setNMEAPath(file.getFullPath().substring(0, file.getFullPath().lastIndexOf('.'))+".NMEA");
        }
        Collections.sort(concatList);

        return concatList;
    }


    /**
     * With no remote files, the local list is returned unfiltered and showAll is ignored.
     * Otherwise the remote list is sorted in place to get its first and last timestamps. Unless
     * showAll is set, only local files inside that range stay. A remote file equal to a local one
     * turns the local entry into source 2 with altPath subDir + path. The other remote files are
     * appended after the local ones.
     */
    public static List<DvrFile> concatList(List<DvrFile> localFileList, List<DvrFile> dvrFileList, String subDir, Boolean showAll) {
        List<DvrFile> filteredList = new ArrayList<>();
        if (dvrFileList.isEmpty()) {
            return localFileList;
        }
        Collections.sort(dvrFileList);
        long minDate = dvrFileList.get(0).getUnixTimeStamp();
        long maxDate = dvrFileList.get(dvrFileList.size() - 1).getUnixTimeStamp();
        if (showAll)
            filteredList = localFileList;
        else {
            for (DvrFile file : localFileList) {
                if (file.getUnixTimeStamp() >= minDate && file.getUnixTimeStamp() <= maxDate) {
                    filteredList.add(file);
                }
            }
        }

        List<DvrFile> sessionList = new ArrayList<>();
        int index = 0;
        for (DvrFile file : dvrFileList) {
            if (!filteredList.contains(file)) {
                sessionList.add(file);
            } else {
                index = filteredList.indexOf(file);
                filteredList.get(index).setAltPath(subDir + file.path);
                filteredList.get(index).setFilesSource(2);

            }
        }
        filteredList.addAll(sessionList);

        return filteredList;
    }

    /**
     * Always merges normal-video files (type 3), passing fileType as the camera id. Each file is
     * compared with the previous file, not with the trip start. A gap of at least timeInt starts a
     * new trip. With isLong, times 0, 4, 8 and 20 minutes after a start form two trips: [0, 4, 8]
     * and [20].
     */
    public static ArrayList<Trip> getTripList(Context context, List<DvrFile> fileList, int fileType, boolean isLong, boolean showAll) {
        List<DvrFile> dvrFilelist = getAllFileList(context, fileList, 3, fileType, showAll);

        Long timeInt;
        if (isLong) {
            timeInt = 60000L * 5;
        } else {
            // A 1 ms threshold means only files with identical timestamps share a trip.
            timeInt = 1L;
        }

        ArrayList<Trip> tripList = new ArrayList<>();
        Long time = 0L;
        Trip trip = null;
        for (DvrFile dvrFile : dvrFilelist) {
            long fmTimeStamp = dvrFile.getUnixTimeStamp();
            long timeDif = fmTimeStamp - time;

            if ((timeDif) >= timeInt) {

                if (trip != null) {
                    trip.setTripFileSource();
                    tripList.add(trip);
                }

                trip = new Trip();
                trip.setStartTime(fmTimeStamp);
                trip.setFileType(3);
                trip.setCameraId(fileType);
                ArrayList<DvrFile> files = new ArrayList<>();
                files.add(dvrFile);
                trip.setFilesList(files);

            } else {
                // A trip is still null only when the first file's timestamp minus 0 is below
                // timeInt; that file is then dropped.
                if (trip == null) {
                    continue;
                }

                ArrayList<DvrFile> files = trip.getFilesList();
                files.add(dvrFile);
                trip.setFilesList(files);
            }
            time = fmTimeStamp;
        }
        if (trip != null) {
            trip.setTripFileSource();
            tripList.add(trip);
        }

        // The end time is the last file's start plus its extFormat.time in seconds, rounded; when
        // absent it defaults to 2 minutes. For time "60", the end is start + 60000 ms. The size <
        // 2 test selects the last index in both cases.
        for (Trip item : tripList) {
            item.setTripId();
            ArrayList<DvrFile> files = item.getFilesList();
            long timeStamp = files.get(files.size() < 2 ? 0 : files.size() - 1).getUnixTimeStamp();
            long timeDuration = 60000L * 2;

            if (files.get(files.size() < 2 ? 0 : files.size() - 1).extFormat != null && (files.get(files.size() < 2 ? 0 : files.size() - 1).extFormat.time != null &&
                    !files.get(files.size() < 2 ? 0 : files.size() - 1).extFormat.time.isEmpty())) {
                timeDuration = Math.round(Float.parseFloat(files.get(files.size() < 2 ? 0 : files.size() - 1).extFormat.time)) * 1000;
            }
            item.setEndTime(timeStamp + timeDuration);
        }
        return tripList;
    }

    /**
     * Mutates and returns localList. For each remote trip equal to a local one, only that local
     * trip's first file gets the DVR alternate path and source 2, and the trip gets source 2.
     * Remote trips with no match are appended.
     */
    public static List<Trip> checkTripList(List<Trip> localList, List<Trip> remList, String subDir) {
        List<Trip> sessionList = new ArrayList<>();
        for (Trip trip : remList) {
            if (!localList.contains(trip)) {
                sessionList.add(trip);
            } else {
                int index = localList.indexOf(trip);
                localList.get(index).getFilesList().get(0).setAltPath(subDir + trip.getFilesList().get(0).path);
                localList.get(index).getFilesList().get(0).setFilesSource(2);
                localList.get(index).setTripFileSource(2);
            }
        }
        localList.addAll(sessionList);

        return localList;
    }

    /**
     * Parses in the device's default time zone and locale; a string that does not parse returns 0.
     */
    public static long convertDateToUTS(String time) {
        SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            date = fromFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long result;
        if (date != null) {
            result = date.getTime();
        } else {
            result = 0;
        }
        return result;
    }


    public interface OnCheckedCallback {
    }
    /**
     * calculateTripInfo invokes these methods on the main thread, ending with either onListReady
     * or onError.
     */
    public interface OnListReadyCallback {
        void onTripCalculated(DvrListItem item);
        void onListReady();
        void onError(Throwable throwable);
    }
}
