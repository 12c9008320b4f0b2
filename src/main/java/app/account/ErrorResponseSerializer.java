package app.account;

public final class ErrorResponseSerializer implements v6.i_2 {
	public static final ErrorResponseSerializer INSTANCE;
	public static final v6.r_2 descriptor;

	static {
		ErrorResponseSerializer serializer = new ErrorResponseSerializer();
		INSTANCE = serializer;
		// Both fields are declared required. Their order here fixes the indices used below: 0 for
		// message and 1 for status.
		v6.r_2 generated = new v6.r_2("com.garvobex.galileo.database.UserClient.ErrorResponse", serializer, 2);
		generated.l("message", false);
		generated.l("status", false);
		descriptor = generated;
	}

	@Override
	public final void a() {
	}

	@Override
	public final Object b(u6.c_2 decoder) {
		v6.r_2 descriptor = ErrorResponseSerializer.descriptor;
		u6.a_2 input = decoder.a(descriptor);
		input.l();
		String message = null;
		boolean reading = true;
		int status = 0;
		int seenFields = 0;

		// Reads fields in any order until index -1; any other index than 0 or 1 throws. seenFields
		// gets 1 for message and 2 for status, so a body with only status gives 2.
		while (reading) {
			int index = input.q(descriptor);
			if (index != -1) {
				if (index != 0) {
					if (index != 1) {
						throw new s6.e_2(index);
					}

					status = input.p(descriptor, 1);
					seenFields |= 2;
				} else {
					message = input.j(descriptor, 0);
					seenFields |= 1;
				}
			} else {
				reading = false;
			}
		}

		input.b(descriptor);
		return new ErrorResponse(seenFields, message, status);
	}

	@Override
	public final void c(u6.d_2 encoder, Object value) {
		ErrorResponse response = (ErrorResponse) value;
		v6.r_2 descriptor = ErrorResponseSerializer.descriptor;
		u6.b_2 output = encoder.a(descriptor);
		io.sentry.util.b_2 writer = (io.sentry.util.b_2) output;
		// Fields are written in descriptor order, message then status.
		writer.Z(descriptor, 0, response.message);
		writer.X(descriptor, 1);
		writer.c(response.status);
		output.b(descriptor);
	}

	@Override
	public final s6.b_2[] d() {
		return new s6.b_2[]{v6.v_2.a, v6.j_2.a};
	}

	@Override
	public final t6.e_2 e() {
		return descriptor;
	}
}
