// Stand-in for LibVLC (its served AAR is native code only, which cannot run on the JVM): only the
// members this app calls. No network, no decoding.
package org.videolan.libvlc;

import android.net.Uri;

/**
 * What a player plays: an address.
 */
public class Media {
    private final Uri uri;

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * Nothing native to free; a player that was given this media keeps it.
     */
    public void release() {
    }
}
