/*
 * Provides a shared two-argument lambda for sorting pairs whose second value is a number.
 */
package com.velvovik.internal.mediation;

import kotlin.Pair;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

// Orders pairs by their float second value, highest first
final class FloatPairComparator extends Lambda implements Function2 {
   public static final FloatPairComparator INSTANCE = new FloatPairComparator();

   FloatPairComparator() {
      super(2);
   }

   @Override
   public final Object invoke(Object first, Object second) {
      Pair firstPair = (Pair) first;
      // Reversed arguments sort descending: for seconds 1.5 and 3.0 it returns 1, so the 3.0 pair
      // goes first.
      return Float.compare(((Number) ((Pair) second).getSecond()).floatValue(), ((Number) firstPair.getSecond()).floatValue());
   }
}
