/*
 * Header row in DvrListItem lists that holds only a date string and its item type, answers null or
 * 0 for the other list queries, and round-trips those two fields through a Parcel.
 */
package com.draravex.dvr.r1000.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class DateListItem implements DvrListItem, Parcelable {

  private final String date;
  private final int type;

  public DateListItem(String date) {
    this.date = date;
    type = DvrListItem.TYPE_DATE;
  }

  @Override
  public String getDate() {
    return null;
  }

  @Override
  public String getStartTimeString() {
    return null;
  }

  @Override
  public String getEndTimeString() {
    return null;
  }

  @Override
  public String getDateString() {
    return date;
  }

  @Override
  public int getItemType() {
    return type;
  }

  @Override
  public int getFilesSource() {
    return 0;
  }

  @Override
  public String getFullPath() {
    return null;
  }

  @Override
  public int getID() {
    return 0;
  }

  @Override
  public int getDownloadingStatus() {
    return 0;
  }

  @Override
  public int getDownloadingProgress() {
    return 0;
  }

  @Override
  public int getFileType() {
    return 0;
  }

  @Override
  public int compareTo(DvrListItem o) {
    return 0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Order of writes must match the Parcel constructor: date, then type.
    dest.writeString(date);
    dest.writeInt(type);
  }

  public static final Creator<DateListItem> CREATOR = new Creator<DateListItem>() {
    @Override
    public DateListItem createFromParcel(Parcel source) {
      return new DateListItem(source);
    }

    @Override
    public DateListItem[] newArray(int size) {
      return new DateListItem[size];
    }
  };

  /**
   * Restores type from the parcel rather than setting TYPE_DATE, so it keeps whatever value was
   * written.
   */
  public DateListItem(Parcel parcel) {
    date = parcel.readString();
    type = parcel.readInt();
  }

  @Override
  public int getCameraId() {
    return 0;
  }

  @Override
  public String getTripInfo(Context context) {
    return null;
  }
}
