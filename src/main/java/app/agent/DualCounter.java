/*
 * Pairs two independent Kotlin ArrayDeque instances, both empty at construction.
 */
package app.agent;

import kotlin.collections.ArrayDeque;

public final class DualCounter {

   public final ArrayDeque first = new ArrayDeque();

   public final ArrayDeque second = new ArrayDeque();
}
