// Stand-in for the Fetch2 download library (not served here): only the members this app calls.
package com.tonyodev.fetch2core;

import android.content.Context;

import java.io.File;

/**
 * Prepares and deletes the target files of downloads. Downloads are written straight into their
 * target file, so the temp directory (where parallel downloads would keep their chunks) is not
 * used.
 */
public class DefaultStorageResolver {

    public DefaultStorageResolver(Context context, String tempDir) {
    }

    /**
     * Creates the missing parent directories of file.
     */
    public void prepareFile(File file) {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
    }

    /**
     * Returns true when the file is gone afterwards.
     */
    public boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
