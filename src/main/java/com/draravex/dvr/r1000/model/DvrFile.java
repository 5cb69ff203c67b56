/*
 * Describes one file entry read from an XML listing through Simple XML annotations, plus state the
 * app fills in later: source, paths, list position, download status and progress. setUnixTimeStamp
 * turns the raw time text into a timestamp and the date and time strings shown for it, and setId
 * derives the numeric id from the file name. Equality and hashing use the file name, ordering uses
 * the timestamp, and a Parcel carries every field except extFormat.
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

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "file")
public class DvrFile implements Parcelable, DvrListItem {

    /**
     * The XML element is called name but holds the file path; setId, equals and hashCode read its
     * last path segment.
     */
    @Element(name = "name")
    public String path;

    @Element(name = "size")
    public String size;

    @Element(name = "attr")
    public String attr;

    @Element(name = "time")
    public String time;

    /**
     * Maps the format element: its optional size, fps and time attributes and its text content.
     */
    @Root(name = "format")
    public static class DvrFormat {
        @Attribute(name = "size", required = false)
        public String size;

        @Attribute(name = "fps", required = false)
        public String fps;

        @Attribute(name = "time", required = false)
        public String time;

        @Text
        public String format;
    }

    /**
     * Required by the mapping but not written to the Parcel, so a restored object has extFormat
     * null.
     */
    @Element(name = "format")
    public DvrFormat extFormat;

    public int getCameraId() {
        return 0;
    }

    private String thumbPath = "";
    private String altPath = "";
    private String NMEAPath = "";
    private String fullPath = "";
    private String name = "";
    private String date = "";
    private long unixTimeStamp;
    /**
     * Null until setUnixTimeStamp or the Parcel constructor sets them.
     */
    private String startTimeString;
    private String endTimeString;
    private int fileSource;
    private int listPosition;
    private int id;
    private int downloadingStatus = 0;
    private int fileType = 1;
    private int downloadProgress = 0;
    private int itemType;

    /**
     * Starts as a single space; getTripInfo does not read it and returns null.
     */
    private String tripInfo = " ";

    public String getTripInfo(Context context) {
        return null;
    }

    public static final int FILE_TYPE_NORMAL = 3;
    public static final int FILE_TYPE_EVENT = 4;
    public static final int FILE_TYPE_PARKING = 5;
    public static final int FILE_TYPE_PHOTO = 6;

    public static final int FILE_LOCATION_SD = 0;
    public static final int FILE_LOCATION_DVR = 1;
    public static final int FILE_LOCATION_MULTIPLE = 2;

    public DvrFile() {
    }

    /**
     * Formats a millisecond timestamp as 24-hour hours and minutes in the default locale and time
     * zone; 0 under UTC gives 00:00.
     */
    private String convertTimeToString(long unixTimeStamp) {
        Date date = new Date(unixTimeStamp);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return format.format(date);
    }

    /**
     * Same with day, short month and year; 0 under UTC gives 01 Jan 1970 in an English locale.
     */
    private String convertDateToString(long unixTimeStamp) {
        Date date = new Date(unixTimeStamp);
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        return format.format(date);
    }

    public String getDate() {
        return date;
    }

    public String getStartTimeString() {
        return startTimeString;
    }

    public String getEndTimeString() {
        return endTimeString;
    }

    @Override
    public String getDateString() {
        return startTimeString;
    }

    public int getFilesSource() {
        return fileSource;
    }

    public void setFilesSource(int fileLocation) {
        this.fileSource = fileLocation;
    }

    public String getNMEAPath() {
        return NMEAPath;
    }

    public void setNMEAPath(String NMEAPath) {
        this.NMEAPath = NMEAPath;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getID() {
        return id;
    }

    public void setId() {
        // Only the last segment of path is parsed by Utils.strToInt, so path must be set first;
        // File rejects a null path with NullPointerException.
        File file = new File(path);
        id = Utils.strToInt(file.getName());
    }

    public int getListPosition() {
        return listPosition;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    public int getDownloadingStatus() {
        return downloadingStatus;
    }

    public void setDownloadStatus(int status) {
        this.downloadingStatus = status;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getDownloadingProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int progress) {
        this.downloadProgress = progress;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getAltPath() {
        return altPath;
    }

    public void setAltPath(String altPath) {
        this.altPath = altPath;
    }

    public void setUnixTimeStamp() {
        // Parses the raw time text into a timestamp, then derives the date and the start time from
        // it; the end time is given the same value as the start.
        unixTimeStamp = Utils.convertDateToUTS(time);
        date = convertDateToString(unixTimeStamp);
        startTimeString = convertTimeToString(unixTimeStamp);
        endTimeString = startTimeString;
    }

    public long getUnixTimeStamp() {
        return unixTimeStamp;
    }

    public String getTimeString() {
        // Formats the stored timestamp again on each call instead of returning startTimeString.
        return convertTimeToString(unixTimeStamp);
    }

    public void setTripInfo(String tripInfo) {
        this.tripInfo = tripInfo;
    }

    @Override
    public boolean equals(Object obj) {
        // Two files are equal when the last segments of their paths match, even if the directories
        // differ; hashCode hashes that same segment, so the two stay consistent in hash-based
        // collections.
        if (obj instanceof DvrFile) {
            DvrFile file2 = (DvrFile) obj;
            File o1 = new File(file2.path);
            File o2 = new File(this.path);
            return o1.getName().equals(o2.getName());
        } else
            return false;
    }

    @Override
    public int hashCode() {
        return new File(this.path).getName().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor field for field; a new field has to be
        // added at the same position in both.
        dest.writeString(this.path);
        dest.writeString(this.size);
        dest.writeString(this.attr);
        dest.writeString(this.time);
        dest.writeString(this.thumbPath);
        dest.writeString(this.startTimeString);
        dest.writeString(this.endTimeString);
        dest.writeString(this.altPath);
        dest.writeString(this.NMEAPath);
        dest.writeString(this.fullPath);
        dest.writeString(this.name);
        dest.writeString(this.date);
        dest.writeLong(this.unixTimeStamp);
        dest.writeInt(this.fileSource);
        dest.writeInt(this.listPosition);
        dest.writeInt(this.id);
        dest.writeInt(this.downloadingStatus);
        dest.writeInt(this.fileType);
        dest.writeInt(this.downloadProgress);
        dest.writeInt(this.itemType);
        dest.writeString(this.tripInfo);
    }

    @Override
    public int compareTo(DvrListItem o) {
        // The cast throws ClassCastException when the other item is not a DvrFile, such as a
        // DateListItem; items order by ascending timestamp.
        DvrFile file = (DvrFile) o;
        if (this.unixTimeStamp < file.getUnixTimeStamp())
            return -1;
        if (this.unixTimeStamp > file.getUnixTimeStamp())
            return 1;
        return 0;
    }

    public DvrFile(Parcel parcel) {
        path = parcel.readString();
        size = parcel.readString();
        attr = parcel.readString();
        time = parcel.readString();
        thumbPath = parcel.readString();
        startTimeString = parcel.readString();
        endTimeString = parcel.readString();
        altPath = parcel.readString();
        NMEAPath = parcel.readString();
        fullPath = parcel.readString();
        name = parcel.readString();
        date = parcel.readString();
        unixTimeStamp = parcel.readLong();
        fileSource = parcel.readInt();
        listPosition = parcel.readInt();
        id = parcel.readInt();
        downloadingStatus = parcel.readInt();
        fileType = parcel.readInt();
        downloadProgress = parcel.readInt();
        itemType = parcel.readInt();
        tripInfo = parcel.readString();
    }

    /**
     * Lets the framework rebuild DvrFile objects and arrays from a Parcel through the Parcel
     * constructor.
     */
    public static final Creator<DvrFile> CREATOR = new Creator<DvrFile>() {
        @Override
        public DvrFile createFromParcel(Parcel source) {
            return new DvrFile(source);
        }

        @Override
        public DvrFile[] newArray(int size) {
            return new DvrFile[size];
        }
    };
}
