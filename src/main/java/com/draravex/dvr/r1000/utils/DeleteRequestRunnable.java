/*
 * Background task that works out which DVR file paths belong to a list item and deletes them
 * through DeleteFilesEmitter. A trip yields two paths per file, one for the video and one for the
 * NMEA file; a single file, or an event's file, is mapped by Utils.getPathFromSingleFile. The
 * delete stream runs on the io scheduler, ignores each response, logs errors, and on completion
 * tells the callback through FileDeleteCompleteAction on the main thread.
 */
package com.draravex.dvr.r1000.utils;

import android.net.Uri;

import com.draravex.dvr.r1000.model.DvrFile;
import com.draravex.dvr.r1000.model.DvrListItem;
import com.draravex.dvr.r1000.model.Event;
import com.draravex.dvr.r1000.model.Trip;
import com.draravex.dvr.r1000.rest.RestFactory;
import com.draravex.dvr.r1000.rest.RestService;
import com.draravex.dvr.r1000.ui.fragments.FileChangeCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;

public final class DeleteRequestRunnable implements Runnable {
    public final String dvrIp;
    public final DvrListItem item;
    public final FileChangeCallback callback;

    public DeleteRequestRunnable(String dvrIp, DvrListItem item, FileChangeCallback callback) {
        this.dvrIp = dvrIp;
        this.item = item;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String ip = this.dvrIp;
        DvrListItem dvrListItem = this.item;
        FileChangeCallback fileChangeCallback = this.callback;
        ArrayList<String> paths = new ArrayList<>();
        // The paths go into the static Utils.pathList, which is handed to DeleteFilesEmitter at
        // once, so a later delete that replaces the list does not change this one's paths.
        if (dvrListItem instanceof Trip) {
            Trip trip = (Trip) dvrListItem;
            ArrayList<DvrFile> files = new ArrayList<>();
            Iterator<DvrFile> it = trip.getFilesList().iterator();
            while (it.hasNext()) {
                DvrFile next = it.next();
                // Only files with source 1 or 2 are kept; files with any other source add no
                // paths.
                if (next.getFilesSource() == 1 || next.getFilesSource() == 2) {
                    files.add(next);
                }
            }
            Iterator<DvrFile> fileIterator = files.iterator();
            while (fileIterator.hasNext()) {
                DvrFile dvrFile = fileIterator.next();
                // Source 2 uses the alternate path and source 1 the full path; after the filter
                // above, the empty fallback is never chosen.
                Uri parse = Uri.parse(dvrFile.getFilesSource() == 2 ? dvrFile.getAltPath() : dvrFile.getFilesSource() == 1 ? dvrFile.getFullPath() : "");
                // A URI with no path part adds nothing.
                if (parse.getPath() != null) {
                    // Slashes become dollar signs, so a path /A/B.MP4 becomes $A$B.MP4.
                    String dvrPath = parse.getPath().replaceAll("/", "\\$");
                    paths.add(dvrPath);
                    // The NMEA partner is named by replacing MP4 with NMEA, so $A$B.MP4 also adds
                    // $A$B.NMEA; every MP4 in the path is replaced, including any in folder names.
                    paths.add(dvrPath.replace("MP4", "NMEA"));
                }
            }
            Utils.pathList = paths;
        } else if (dvrListItem instanceof DvrFile) {
            Utils.pathList = Utils.getPathFromSingleFile((DvrFile) dvrListItem);
        } else if (dvrListItem instanceof Event) {
            Utils.pathList = Utils.getPathFromSingleFile(((Event) dvrListItem).getDvrFile());
        }
        // The service is bound to the address captured when the dialog was clicked.
        RestService service = RestFactory.getService(ip);
        // Errors reach only LogErrorConsumer, so after a failed request the stream ends without
        // FileDeleteCompleteAction running and the callback gets no completion.
        new ObservableCreate(new DeleteFilesEmitter(service, Utils.pathList)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(NoopPathConsumer.INSTANCE, LogErrorConsumer.INSTANCE, new FileDeleteCompleteAction(fileChangeCallback, dvrListItem), Functions.emptyConsumer());
    }
}
