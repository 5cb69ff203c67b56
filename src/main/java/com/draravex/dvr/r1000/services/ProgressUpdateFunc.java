/*
 * Receives the result of a Fetch enqueue as a list of request and error pairs. When that list is
 * not empty, it runs it through the service's cleanRequestList and stores the cleaned list both in
 * the service and in MainApplication.
 */
package com.draravex.dvr.r1000.services;

import com.draravex.dvr.r1000.MainApplication;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.Func;

import java.util.List;

import kotlin.Pair;

public final class ProgressUpdateFunc implements Func {
    public final DownloadService service;

    public ProgressUpdateFunc(DownloadService downloadService) {
        this.service = downloadService;
    }

    public final void call(Object obj) {
        List<Pair<Request, com.tonyodev.fetch2.Error>> updatedRequests = (List) obj;
        // An empty result leaves both stored progress maps as they were.
        if (!updatedRequests.isEmpty()) {
            List<Pair<Request, com.tonyodev.fetch2.Error>> cleaned = service.cleanRequestList(updatedRequests);
            service.setFileProgressMap(cleaned);
            MainApplication.setFileProgressMap(cleaned);
        }
    }
}
