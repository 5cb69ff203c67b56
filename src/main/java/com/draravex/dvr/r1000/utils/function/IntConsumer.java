/*
 * Functional callback that takes a single primitive int and returns nothing.
 */
package com.draravex.dvr.r1000.utils.function;

@FunctionalInterface
public interface IntConsumer {

    void accept(int value);
}
