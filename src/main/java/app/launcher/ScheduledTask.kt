/*
 * Abstract Runnable with public delay and context fields; the no-argument constructor uses zero
 * and TaskContexts.DEFAULT.
 */
package app.launcher

abstract class ScheduledTask(@JvmField var delayMillis: Long, @JvmField var context: TaskContext) : Runnable {
    constructor() : this(0, TaskContexts.DEFAULT)
}
