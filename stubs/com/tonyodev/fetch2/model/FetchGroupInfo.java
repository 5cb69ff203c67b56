// Stand-in for the Fetch2 download library (not served here): only the members this app calls.
package com.tonyodev.fetch2.model;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.FetchGroup;

import java.util.Collections;
import java.util.List;

public class FetchGroupInfo implements FetchGroup {
    private final List<Download> downloads;

    public FetchGroupInfo(List<Download> downloads) {
        this.downloads = Collections.unmodifiableList(downloads);
    }

    @Override
    public List<Download> getDownloads() {
        return downloads;
    }
}
