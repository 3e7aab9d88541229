/*
 * Holds one shared, empty serializer array, exposed to Java as a field.
 */
package app.launcher

import kotlinx.serialization.KSerializer

@JvmField
val EMPTY: Array<KSerializer<*>> = emptyArray()
