// Stand-in for the Fetch2 download library (not served here): only the members this app calls.
package com.tonyodev.fetch2;

/**
 * What to download (url) and where to (file), in a group (0 unless set).
 */
public class Request {
    private final String url;
    private final String file;
    private int groupId;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    /**
     * Derived from url and file, so the same pair always gives the same download id.
     */
    public int getId() {
        return (url == null ? 0 : url.hashCode()) * 31 + (file == null ? 0 : file.hashCode());
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
