/*
 * Marker type for five-parameter functions; it declares no invoke, only parameter and result
 * variance.
 */
package app.launcher

interface FiveArgFunction<in P1, in P2, in P3, in P4, in P5, out R> : kotlin.Function<R>
