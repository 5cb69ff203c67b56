// Stand-in for the Fetch2 download library (not served here): only the members this app calls.
package com.tonyodev.fetch2;

/**
 * A download as Fetch tracks it. The objects handed to callbacks are copies taken when the event
 * happened, so they do not change afterwards.
 */
public final class Download {
    final int id;
    final String url;
    final String file;
    final int group;
    Status status = Status.NONE;
    long downloaded;
    long total = -1;
    Error error = Error.NONE;

    Download(Request request) {
        this.id = request.getId();
        this.url = request.getUrl();
        this.file = request.getFile();
        this.group = request.getGroupId();
    }

    private Download(Download other) {
        this.id = other.id;
        this.url = other.url;
        this.file = other.file;
        this.group = other.group;
        this.status = other.status;
        this.downloaded = other.downloaded;
        this.total = other.total;
        this.error = other.error;
    }

    Download copy() {
        return new Download(this);
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }

    public int getGroup() {
        return group;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Bytes written to the file so far.
     */
    public long getDownloaded() {
        return downloaded;
    }

    /**
     * Size of the whole file, or -1 while unknown.
     */
    public long getTotal() {
        return total;
    }

    /**
     * Percent done: 100 once completed, -1 while the size is unknown.
     */
    public int getProgress() {
        if (status == Status.COMPLETED) {
            return 100;
        }
        if (total <= 0) {
            return -1;
        }
        return (int) (downloaded * 100 / total);
    }

    public Error getError() {
        return error;
    }

    @Override
    public String toString() {
        return "Download(" + id + ", " + url + " -> " + file + ", group " + group + ", " + status + ")";
    }
}
