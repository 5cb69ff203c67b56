// Stand-in for the Fetch2 download library (not served here): only the members this app calls.
package com.tonyodev.fetch2core;

/**
 * A callback that receives one result. Fetch calls it on the main thread.
 */
public interface Func<T> {

    void call(T result);
}
