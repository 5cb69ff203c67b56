/*
 * Function-style interface that is also an androidx Consumer, so one lambda serves both types.
 */
package com.draravex.dvr.r1000.functions;

@FunctionalInterface
public interface Consumer<T> extends androidx.core.util.Consumer<T> {
  @Override
  void accept(T t);
}
