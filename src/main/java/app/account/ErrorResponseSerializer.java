/*
 * kotlinx.serialization serializer for an error response with a string "message" at index 0 and an
 * int "status" at index 1. The static descriptor is built once along with the single INSTANCE.
 * deserialize accepts the two fields in any order the decoder reports them and records which ones
 * arrived. serialize always writes both fields, in index order.
 */
package app.account;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.AbstractEncoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

public final class ErrorResponseSerializer implements GeneratedSerializer {
	public static final ErrorResponseSerializer INSTANCE;
	public static final PluginGeneratedSerialDescriptor descriptor;

	static {
		ErrorResponseSerializer serializer = new ErrorResponseSerializer();
		INSTANCE = serializer;
		// Both elements are added with optional set to false, so the descriptor marks message and
		// status as required.
		PluginGeneratedSerialDescriptor generated = new PluginGeneratedSerialDescriptor("com.garvobex.galileo.database.UserClient.ErrorResponse", serializer, 2);
		generated.addElement("message", false);
		generated.addElement("status", false);
		descriptor = generated;
	}

	@Override
	public final KSerializer[] typeParametersSerializers() { return new KSerializer[0];
	}

	@Override
	public final Object deserialize(Decoder decoder) {
		PluginGeneratedSerialDescriptor descriptor = ErrorResponseSerializer.descriptor;
		CompositeDecoder input = decoder.beginStructure(descriptor);
		input.decodeSequentially();
		String message = null;
		boolean reading = true;
		int status = 0;
		// Bitmask of fields read: bit 1 for message, bit 2 for status. For example, a body with
		// both fields gives 3 and one with only status gives 2. It goes to ErrorResponse together
		// with the values.
		int seenFields = 0;

		while (reading) {
			int index = input.decodeElementIndex(descriptor);
			// -1 is the decoder's end-of-structure signal. Index 0 reads message, index 1 reads
			// status, and any other index raises UnknownFieldException.
			if (index != -1) {
				if (index != 0) {
					if (index != 1) {
						throw new UnknownFieldException(index);
					}

					status = input.decodeIntElement(descriptor, 1);
					seenFields |= 2;
				} else {
					message = input.decodeStringElement(descriptor, 0);
					seenFields |= 1;
				}
			} else {
				reading = false;
			}
		}

		// endStructure must follow the last element read so the decoder can finish the enclosing
		// structure.
		input.endStructure(descriptor);
		return new ErrorResponse(seenFields, message, status);
	}

	@Override
	public final void serialize(Encoder encoder, Object value) {
		ErrorResponse response = (ErrorResponse) value;
		PluginGeneratedSerialDescriptor descriptor = ErrorResponseSerializer.descriptor;
		CompositeEncoder output = encoder.beginStructure(descriptor);
		AbstractEncoder writer = (AbstractEncoder) output;
		// Message goes at index 0. encodeElement then places the writer at index 1 so that
		// encodeInt writes status into that slot.
		writer.encodeStringElement(descriptor, 0, response.message);
		writer.encodeElement(descriptor, 1);
		writer.encodeInt(response.status);
		output.endStructure(descriptor);
	}

	@Override
	public final KSerializer[] childSerializers() {
		// The order must match the element indices: string for message, int for status.
		return new KSerializer[]{StringSerializer.INSTANCE, IntSerializer.INSTANCE};
	}

	@Override
	public final SerialDescriptor getDescriptor() {
		return descriptor;
	}
}
