/*
 * Declares a function type with six contravariant parameter types and a covariant result R.
 */
package app.launcher

public interface ArgFunction7<in P1, in P2, in P3, in P4, in P5, in P6, out R> : Function<R>
