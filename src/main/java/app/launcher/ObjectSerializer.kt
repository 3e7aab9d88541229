/*
 * Serializes one fixed value as an empty object. The descriptor is of OBJECT kind and has no
 * elements. Serializing writes only an opening and a closing of the structure, and deserializing
 * reads the same and then returns the instance given to the constructor.
 */
package app.launcher

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
class ObjectSerializer<T>(name: String, private val value: T) : KSerializer<T> {
    override val descriptor: SerialDescriptor = buildSerialDescriptor(name, StructureKind.OBJECT)

    override fun deserialize(decoder: Decoder): T {
        // Opening and closing the structure consumes the empty object from the input, such as "{}"
        // in JSON, before the stored value is returned.
        decoder.beginStructure(descriptor).endStructure(descriptor)
        return value
    }

    override fun serialize(encoder: Encoder, value: T) {
        // The passed value is not written, so every value encodes to the same empty structure.
        encoder.beginStructure(descriptor).endStructure(descriptor)
    }
}
