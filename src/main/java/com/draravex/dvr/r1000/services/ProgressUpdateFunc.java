package com.draravex.dvr.r1000.services;

import com.draravex.dvr.r1000.MainApplication;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.Func;

import java.util.List;

import kotlin.Pair;

/**
 * Handles a list of (request, error) pairs. An empty list changes nothing; otherwise the cleaned
 * list updates both the service's and MainApplication's progress maps.
 */
public final class ProgressUpdateFunc implements Func {
    public final DownloadService service;

    public ProgressUpdateFunc(DownloadService downloadService) {
        this.service = downloadService;
    }

    public final void call(Object obj) {
        DownloadService downloadService = this.service;
        List<Pair<Request, com.tonyodev.fetch2.Error>> it = (List) obj;
        if (!it.isEmpty()) {
            MainApplication instance = MainApplication.instance;
            List<Pair<Request, com.tonyodev.fetch2.Error>> cleaned = downloadService.cleanRequestList(it);
            downloadService.setFileProgressMap(cleaned);
            MainApplication.setFileProgressMap(cleaned);
        }
    }
}
