/*
 * Wraps a DvrFile as an event row: file type, source, path, camera id, date string and start and
 * end times are read through the wrapped file. The event keeps its own timestamp with derived time
 * and date text, an optional Trip, an id parsed from the file name, and download state. Ordering
 * follows the wrapped file's timestamp, not the event's own.
 */
package com.draravex.dvr.r1000.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.draravex.dvr.r1000.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Event implements Parcelable, DvrListItem {

    /**
     * Set once in the constructor; the delegating getters throw NullPointerException if it is
     * null.
     */
    private final DvrFile dvrFile;
    private long timeStamp;
    private String timeString;
    private Trip trip;
    private int eventId;
    private String date;
    private int downloadingStatus;
    private int downloadProgress;

    private String tripInfo = " ";

    private String convertTimeToString(long unixTimeStamp) {
        Date date = new Date(unixTimeStamp);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return format.format(date);
    }

    private String convertDateToString(long unixTimeStamp) {
        Date date = new Date(unixTimeStamp);
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        return format.format(date);
    }

    public Event(DvrFile dvrFile) {
        this.dvrFile = dvrFile;
    }

    public int getCameraId() {
        return dvrFile.getCameraId();
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Comes from the wrapped file, whose getDateString returns its start time text, while getDate
     * returns this event's own date.
     */
    public String getDateString() {
        return dvrFile.getDateString();
    }

    public String getTimeString() {
        return timeString;
    }

    public String getTripInfo(Context context) {
        return null;
    }

    public void setTripInfo(String tripInfo) {
        this.tripInfo = tripInfo;
    }

    /**
     * Sets the timestamp and recomputes both text fields from it so they stay in step; 0 under UTC
     * gives 00:00 and 01 Jan 1970.
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
        this.timeString = convertTimeToString(timeStamp);
        this.date = convertDateToString(timeStamp);
    }

    public Trip getTrip() {
        return trip;
    }

    public void setTrip(Trip trip) {
        this.trip = trip;
    }

    public int getID() {
        return eventId;
    }

    public void setEventId() {
        // The wrapped file's path must be set; only its last segment is parsed.
        File file = new File(this.getDvrFile().path);
        eventId = Utils.strToInt(file.getName());
    }

    public DvrFile getDvrFile() {
        return dvrFile;
    }

    public int getDownloadingStatus() {
        return downloadingStatus;
    }

    public void setDownloadStatus(int status) {
        downloadingStatus = status;
    }

    public int getDownloadingProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int progress) {
        this.downloadProgress = progress;
    }

    public int getItemType() {
        return DvrListItem.TYPE_EVENT;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the private Parcel constructor. timeString, date and
        // downloadingStatus are not written, so a restored Event has null text fields and status 0
        // until the setters run again.
        dest.writeParcelable(dvrFile, flags);
        dest.writeLong(timeStamp);
        dest.writeParcelable(trip, flags);
        dest.writeInt(eventId);
        dest.writeInt(downloadProgress);
        dest.writeString(tripInfo);
    }

    private Event(Parcel parcel) {
        // Each nested parcelable is read with its own class loader, so DvrFile and Trip objects
        // come back with their concrete types.
        dvrFile = parcel.readParcelable(DvrFile.class.getClassLoader());
        timeStamp = parcel.readLong();
        trip = parcel.readParcelable(Trip.class.getClassLoader());
        eventId = parcel.readInt();
        downloadProgress = parcel.readInt();
        tripInfo = parcel.readString();
    }

    public int getFileType() {
        return getDvrFile().getFileType();
    }

    public int getFilesSource() {
        return getDvrFile().getFilesSource();
    }

    public String getFullPath() {
        return getDvrFile().getFullPath();
    }

    public String getStartTimeString() {
        return dvrFile.getStartTimeString();
    }

    public String getEndTimeString() {
        return dvrFile.getEndTimeString();
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    @Override
    public int compareTo(DvrListItem o) {
        // The cast throws ClassCastException unless the other item is an Event; comparison uses
        // the wrapped files' timestamps in ascending order and ignores the timeStamp set here.
        Event event = (Event) o;
        if (this.dvrFile.getUnixTimeStamp() < event.dvrFile.getUnixTimeStamp())
            return -1;
        if (this.dvrFile.getUnixTimeStamp() > event.dvrFile.getUnixTimeStamp())
            return 1;
        return 0;
    }
}
