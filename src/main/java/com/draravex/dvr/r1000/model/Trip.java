/*
 * Represents one DVR trip as a list item that groups one or more DvrFile recordings. It is built
 * from one file with from(DvrFile), from an Event with from(Event), or rebuilt from a Parcel.
 * Setting the start time also fills the start-time and date display strings, and the id comes from
 * the file names unless an event id replaces it. Distance and speed are stored raw and turned into
 * display strings only when getTripInfo or the Context getters run, and those strings are cached
 * in fields that also travel through the Parcel. Equality and hashing rest on the id, while
 * ordering rests on the start time.
 */
package com.draravex.dvr.r1000.model;

import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.draravex.dvr.r1000.R;
import com.draravex.dvr.r1000.utils.Utils;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Trip implements Parcelable, DvrListItem {

    /**
     * Display date in "dd MMM yyyy" form for the default locale; only setStartTime refreshes it.
     */
    private String date;
    private long duration;
    /**
     * Built from the file names by setTripId, or replaced with the event id by from(Event); equals
     * and hashCode read only this value.
     */
    private int tripId;
    private int secondId;
    private int cameraId;
    private float distance = 0;
    private float speed = 0;
    private ArrayList<DvrFile> filesList;
    private List<Location> gpsPositionList = new ArrayList<>();
    private long startTime;
    private long endTime;
    /**
     * Stays 0 unless from(Event) sets it.
     */
    private long timeLabel = 0;
    /**
     * Holds either the one source that all files share or DvrFile.FILE_LOCATION_MULTIPLE, once
     * setTripFileSource() has run.
     */
    private int tripFilesSource = 0;
    private int fileType;
    private int downloadingStatus = 0;
    private int downloadingProgress = 0;

    private String startTimeString;
    private String endTimeString;
    /**
     * Starts as a single space and is rebuilt by each getTripInfo call.
     */
    private String tripInfo = " ";
    /**
     * Cached display strings; null until first formatted or read from a Parcel, and not cleared
     * when distance or speed change.
     */
    private String formattedDistance;
    private String formattedSpeed;
    private double maxSpeed;
    private Location geolocation;
    private String glocationFix;

    public Trip() {
    }

    /**
     * Builds a trip that holds exactly one file and takes its start time and source from that
     * file.
     */
    public static Trip from(DvrFile file) {
        Trip trip = new Trip();

        // Runs before getUnixTimeStamp is read two steps later for the start time.
        file.setUnixTimeStamp();
        ArrayList<DvrFile> filesList = new ArrayList<>();
        filesList.add(file);

        trip.setFilesList(filesList);
        trip.setStartTime(file.getUnixTimeStamp());
        // setTripId loops over filesList, so it must come after setFilesList.
        trip.setTripId();

        trip.setTripFileSource(file.getFilesSource());
        return trip;
    }

    @Override
    public int getFileType() {
        return fileType;
    }

    /**
     * Two trips are equal when their ids match, whatever their files or times; null or a non-Trip
     * gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Trip) {
            Trip item = (Trip) obj;
            return (item.getID() == this.getID());
        }
        return false;
    }

    /**
     * Matches equals because both use only the id.
     */
    @Override
    public int hashCode() {
        return getID();
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * The timestamp is in milliseconds since the epoch, as Date expects; both strings use the
     * device's default time zone and locale.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
        startTimeString = convertTimeToString(startTime);
        date = convertDateToString(startTime);
    }

    /**
     * Collapses the sources of all files into one value: sources [1, 1] give 1, while [1, 2] give
     * DvrFile.FILE_LOCATION_MULTIPLE.
     */
    public void setTripFileSource() {
        ArrayList<Integer> filesSources = new ArrayList<>();
        for (DvrFile file :
                filesList) {
            filesSources.add(file.getFilesSource());
        }
        if (isArrayElementsEquals(filesSources)) {
            tripFilesSource = filesSources.get(0);
        } else tripFilesSource = DvrFile.FILE_LOCATION_MULTIPLE; // files come from different sources

        Log.d("tripFilesSource", String.valueOf(tripFilesSource));
    }

    /**
     * Returns true for an empty list; otherwise returns true only when every element equals the
     * first.
     */
    private boolean isArrayElementsEquals(ArrayList<Integer> arrayList) {
        int correctValue = 0;
        if (arrayList.size() != 0) {
            correctValue = arrayList.get(0);
        } else return true;

        for (Integer value :
                arrayList) {
            // value is unboxed here, so this compares numbers rather than Integer references.
            if (value != correctValue) {
                return false;
            }
        }
        return true;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getTimeLabel() {
        return timeLabel;
    }

    /**
     * Unlike setStartTime, this leaves the date string alone, so date always shows the start day.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
        endTimeString = convertTimeToString(endTime);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    /**
     * setSpeed and setAVGSpeed write the same field, so whichever runs last wins.
     */
    public void setSpeed(Float speed) {
        this.speed = speed;
    }

    /**
     * The average speed over the NMEA track, in km/h; this is the trip's speed.
     */
    public void setAVGSpeed(double avgSpeed) {
        this.speed = (float) avgSpeed;
    }

    /**
     * The sum of the metres between consecutive NMEA fixes; this is the trip's distance.
     */
    public void setIntersections(int intersections) {
        // Shares the field with setDistance; the int metres are widened to float, so 1250 becomes
        // 1250.0.
        this.distance = intersections;
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    /**
     * The last fix of the NMEA track and its fix mode.
     */
    public void setGeolocation(Location geolocation) {
        this.geolocation = geolocation;
    }

    public void setGlocationFix(String glocationFix) {
        this.glocationFix = glocationFix;
    }

    public float getDistance() {
        return distance;
    }

    public float getSpeed() {
        return speed;
    }

    public ArrayList<DvrFile> getFilesList() {
        return filesList;
    }

    @Override
    public int getFilesSource() {
        return tripFilesSource;
    }

    @Override
    public int getCameraId() {
        return cameraId;
    }

    @Override
    public int getDownloadingStatus() {
        return downloadingStatus;
    }

    @Override
    public int getDownloadingProgress() {
        return downloadingProgress;
    }

    public void setDownloadStatus(int downloadingStatus) {
        this.downloadingStatus = downloadingStatus;
    }

    public void setDownloadingProgress(int downloadingProgress) {
        this.downloadingProgress = downloadingProgress;
    }

    @Override
    public int getID() {
        return tripId;
    }

    /**
     * A trip can span several files, so it has no single path and returns null.
     */
    @Override
    public String getFullPath() {
        return null;
    }

    /**
     * Every trip reports TYPE_EVENT here, whatever its fileType.
     */
    @Override
    public int getItemType() {
        return DvrListItem.TYPE_EVENT;
    }

    @Override
    public String getDate() {
        return date;
    }

    @Override
    public String getDateString() {
        return date;
    }

    @Override
    public String getStartTimeString() {
        return startTimeString;
    }

    @Override
    public String getEndTimeString() {
        return endTimeString;
    }

    /**
     * Formats a millisecond timestamp as 24-hour "HH:mm", building a new formatter on each call.
     */
    private String convertTimeToString(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        Date currentDate = new Date(timestamp);
        return dateFormat.format(currentDate);
    }

    private String convertDateToString(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        Date currentDate = new Date(timestamp);
        return dateFormat.format(currentDate);
    }

    /**
     * Returns "" for zero. From 1000 up it shows kilometres with one decimal rounded half-up, so
     * 1250 becomes 1.25, then "1.3" plus the km string. Below 1000, 850 gives "850.0" plus the m
     * string.
     */
    private String formatDistance(Context context, float distance) {
        String formattedDistance;
        if (distance == 0) return "";
        if (distance >= 1000) {
            // The division is done in double, so the fraction is kept until BigDecimal rounds it.
            formattedDistance = new BigDecimal((double) distance / 1000).setScale(1, BigDecimal.ROUND_HALF_UP) + context.getString(R.string.km);
        } else {
            formattedDistance = new BigDecimal(distance).setScale(1, BigDecimal.ROUND_HALF_UP) + context.getString(R.string.m);
        }
        return formattedDistance;
    }

    /**
     * Zero gives ""; any other value gets one decimal rounded half-up, so 42.37f gives "42.4"
     * followed by the km/h string.
     */
    private String formatSpeed(Context context, float speed) {
        String formattedSpeed;
        if (speed == 0) return "";
        formattedSpeed = new BigDecimal(speed).setScale(1, BigDecimal.ROUND_HALF_UP) + context.getString(R.string.km_h);
        return formattedSpeed;
    }

    /**
     * Recomputes both display strings on every call, refreshing the caches used by the other
     * getters, and joins them with a space. Distance 0 with speed 30 gives " 30.0" plus the km/h
     * string, and both zero give just " ".
     */
    @Override
    public String getTripInfo(Context context) {
        formattedDistance = formatDistance(context, distance);
        formattedSpeed = formatSpeed(context, speed);
        tripInfo = formattedDistance + " " + formattedSpeed;

        return tripInfo;
    }

    /**
     * Returns the cache as it stands, which is null until getTripInfo or the Context overload has
     * run.
     */
    public String getFormattedDistance() {
        return formattedDistance;
    }

    /**
     * Formats only on the first call; later calls return the cache even if distance has changed
     * since.
     */
    public String getFormattedDistance(Context context) {
        return formattedDistance != null ? formattedDistance : (formattedDistance = formatDistance(context, distance));
    }

    public String getFormattedSpeed(Context context) {
        return formattedSpeed != null ? formattedSpeed : (formattedSpeed = formatSpeed(context, speed));
    }

    public String getFormattedSpeed() {
        return formattedSpeed;
    }

    /**
     * Orders trips by start time, earliest first; the argument must be a Trip, or the cast throws
     * ClassCastException.
     */
    @Override
    public int compareTo(DvrListItem item) {
        Trip trip = (Trip) item;
        if (startTime < trip.startTime) return -1;
        if (startTime > trip.startTime) return 1;
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel has no field names, so the write order here must match the reads in Trip(Parcel)
     * exactly; a new field needs the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.duration);
        dest.writeInt(this.cameraId);
        dest.writeInt(this.fileType);
        dest.writeString(this.date);
        dest.writeString(this.startTimeString);
        dest.writeString(this.endTimeString);
        dest.writeFloat(this.distance);
        // The list is rebuilt on the reading side with DvrFile.CREATOR, so DvrFile must be
        // Parcelable.
        dest.writeTypedList(this.filesList);
        dest.writeFloat(this.speed);
        dest.writeTypedList(this.gpsPositionList);
        dest.writeLong(this.timeLabel);
        dest.writeInt(this.tripFilesSource);
        dest.writeInt(this.tripId);

        dest.writeInt(this.downloadingStatus);
        dest.writeInt(this.secondId);
        dest.writeInt(this.downloadingProgress);
        dest.writeString(this.tripInfo);
        dest.writeString(this.formattedDistance);
        dest.writeString(this.formattedSpeed);

    }

    public void setFilesList(ArrayList<DvrFile> filesList) {
        this.filesList = filesList;
    }

    /**
     * Joins the bare file names, without directories, in list order and converts the result with
     * Utils.strToInt, so the same files in the same order give the same id; filesList must be set
     * first.
     */
    public void setTripId() {
        StringBuilder idString = new StringBuilder();
        for (DvrFile file : filesList) {
            File currentFile = new File(file.path);
            idString.append(currentFile.getName());
        }
        this.tripId = Utils.strToInt(idString.toString());
    }

    /**
     * If the event already holds a Trip, that same instance is changed in place. Either way the id
     * becomes the event id, fileType becomes 4 and the time label the event's time.
     */
    public static Trip from(Event event) {
        // With no stored trip, a one-file trip is built from the event's file, and its file-name
        // id is replaced below.
        Trip trip = event.getTrip() == null ? from(event.getDvrFile()) : event.getTrip();
        // The event's moment inside the trip: the player opens the trip there.
        trip.timeLabel = event.getTimeStamp();
        trip.setIdManually(event.getID());
        trip.setFileType(DvrFile.FILE_TYPE_EVENT);
        return trip;
    }

    private void setIdManually(int id) {
        this.tripId = id;
    }

    public int getSecondId() {
        return secondId;
    }

    public void setSecondId(int secondId) {
        this.secondId = secondId;
    }

    public void setTripFileSource(int filesSource) {
        this.tripFilesSource = filesSource;
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them.
     */
    public Trip(Parcel in) {
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.duration = in.readLong();
        this.cameraId = in.readInt();
        this.fileType = in.readInt();
        this.date = in.readString();
        this.startTimeString = in.readString();
        this.endTimeString = in.readString();
        this.distance = in.readFloat();
        this.filesList = in.createTypedArrayList(DvrFile.CREATOR);
        this.speed = in.readFloat();
        this.gpsPositionList = in.createTypedArrayList(Location.CREATOR);
        this.timeLabel = in.readLong();
        this.tripFilesSource = in.readInt();
        this.tripId = in.readInt();
        this.downloadingStatus = in.readInt();
        this.secondId = in.readInt();
        this.downloadingProgress = in.readInt();
        this.tripInfo = in.readString();
        this.formattedDistance = in.readString();
        this.formattedSpeed = in.readString();
    }

    /**
     * Lets Android recreate single trips and trip arrays from a Parcel, as Parcelable requires.
     */
    public static final Parcelable.Creator<Trip> CREATOR = new Parcelable.Creator<Trip>() {
        @Override
        public Trip createFromParcel(Parcel source) {
            return new Trip(source);
        }

        @Override
        public Trip[] newArray(int size) {
            return new Trip[size];
        }
    };
}
