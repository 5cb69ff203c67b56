/*
 * Rx mapping step that marks which files of a list item also exist on the DVR. For each file whose
 * local full path maps to a DVR path that Utils.checkFileInDvr confirms, it sets the source to 2
 * and records the DVR path as the alternate path. A trip checks every one of its files and then
 * refreshes its own source, an event checks its single file, and any other type is treated as a
 * DvrFile.
 */
package com.draravex.dvr.r1000.utils;

import com.draravex.dvr.r1000.model.DvrFile;
import com.draravex.dvr.r1000.model.DvrListItem;
import com.draravex.dvr.r1000.model.Event;
import com.draravex.dvr.r1000.model.Trip;

import io.reactivex.functions.Function;

public final class TripSourceFunction implements Function {
    public static final TripSourceFunction INSTANCE = new TripSourceFunction();

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) {
        DvrListItem dvrListItem = (DvrListItem) obj;
        // The branch is chosen by file type, not class, so an item of normal type must be a Trip
        // or the cast throws.
        if (dvrListItem.getFileType() == DvrFile.FILE_TYPE_NORMAL) {
            Trip trip = (Trip) dvrListItem;
            for (DvrFile dvrFile : trip.getFilesList()) {
                String dvrPath = Utils.dvrPathFromLocal(dvrFile.getFullPath());
                if (Utils.checkFileInDvr(dvrPath)) {
                    dvrFile.setFilesSource(2);
                    dvrFile.setAltPath(dvrPath);
                }
            }
            // This runs after the loop, so the trip's source reflects the updated sources of all
            // its files.
            trip.setTripFileSource();
        } else if (dvrListItem.getFileType() == DvrFile.FILE_TYPE_EVENT) {
            Event event = (Event) dvrListItem;
            String eventDvrPath = Utils.dvrPathFromLocal(event.getDvrFile().getFullPath());
            if (Utils.checkFileInDvr(eventDvrPath)) {
                event.getDvrFile().setFilesSource(2);
                event.getDvrFile().setAltPath(eventDvrPath);
            }
        } else {
            String fileDvrPath = Utils.dvrPathFromLocal(dvrListItem.getFullPath());
            if (Utils.checkFileInDvr(fileDvrPath)) {
                // The cast happens only when the file is found on the DVR.
                DvrFile dvrFile = (DvrFile) dvrListItem;
                dvrFile.setFilesSource(2);
                dvrFile.setAltPath(fileDvrPath);
            }
        }
        return dvrListItem;
    }
}
