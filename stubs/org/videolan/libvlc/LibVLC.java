// Stand-in for LibVLC (its served AAR is native code only, which cannot run on the JVM): only the
// members this app calls. No network, no decoding.
package org.videolan.libvlc;

import android.content.Context;

import java.net.InetAddress;
import java.util.List;

/**
 * The library instance that players and media are made from. Its players do not play once it is
 * released.
 */
public class LibVLC {
    boolean released;

    /**
     * options (player options, or null) and localAddress (the phone's address on the stream's
     * network, or null) only matter to a real player.
     */
    public LibVLC(Context context, List<String> options, InetAddress localAddress) {
    }

    public void release() {
        released = true;
    }
}
