// Stand-in for the Fetch2 download library (not served here): only the members this app calls.
package com.tonyodev.fetch2;

/**
 * Why a request was refused or a download failed. NONE means no error.
 */
public final class Error {
    public static final Error NONE = new Error("NONE", null);

    private final String name;
    private final Throwable throwable;

    public Error(String name, Throwable throwable) {
        this.name = name;
        this.throwable = throwable;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    @Override
    public String toString() {
        return throwable == null ? name : name + ": " + throwable.getMessage();
    }
}
