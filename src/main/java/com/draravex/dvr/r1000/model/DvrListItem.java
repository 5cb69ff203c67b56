/*
 * Common contract for list rows, so headers, files and events can be parcelled, sorted and queried
 * the same way; the TYPE constants label the kinds returned by getItemType.
 */
package com.draravex.dvr.r1000.model;

import android.content.Context;
import android.os.Parcelable;

public interface DvrListItem extends Parcelable, Comparable<DvrListItem> {

  String getDate();

  String getStartTimeString();

  String getEndTimeString();

  String getDateString();

  int getFilesSource();

  String getFullPath();

  int getID();

  int getDownloadingStatus();

  int getDownloadingProgress();

  int getFileType();

  String getTripInfo(Context context);

  int TYPE_DATE = 0;
  int TYPE_EVENT = 1;
  int TYPE_PHOTO = 2;

  int getCameraId();

  int getItemType();
}
