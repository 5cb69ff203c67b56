// Stand-in for the Fetch2 download library (not served here): only the members this app calls.
package com.tonyodev.fetch2;

import java.util.List;

/**
 * The downloads of one group, as they were when an event happened.
 */
public interface FetchGroup {

    List<Download> getDownloads();
}
