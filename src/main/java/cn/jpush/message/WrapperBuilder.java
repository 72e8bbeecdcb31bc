/*
 * Builds WrapperMessage values from two sub-messages: a FirstMessage under bit 1 and a
 * PayloadMessage under bit 2 of bitField0. mergeFields reads tags from a d input and stores each
 * decoded sub-message through setFirst or setSecond. buildPartial copies the current values and
 * bits into a new message, and build and buildParsed add an isInitialized check on top of it. The
 * a and b overrides parse, while c, d and clone each return copy().
 */
package cn.jpush.message;

public final class WrapperBuilder extends com.google.protobuf.jpush.i {
	/**
	 * Both fields start as their sub-messages' default instances, and the setters reject null.
	 */
	private FirstMessage first;
	private PayloadMessage second;
	private int bitField0;

	WrapperBuilder() {
		this.first = FirstMessage.getDefaultInstance();
		this.second = PayloadMessage.getDefaultInstance();
	}

	/**
	 * Used for parse results: an incomplete message is reported as a j carrying the m's message,
	 * whereas build throws the m itself.
	 */
	static WrapperMessage buildParsed(WrapperBuilder builder) throws com.google.protobuf.jpush.j {
		WrapperMessage result = builder.buildPartial();
		if (!result.isInitialized()) {
			com.google.protobuf.jpush.m uninitialized = new com.google.protobuf.jpush.m();
			throw new com.google.protobuf.jpush.j(uninitialized.getMessage());
		}
		return result;
	}

	static WrapperBuilder create() {
		return new WrapperBuilder();
	}

	private WrapperBuilder mergeFields(
			com.google.protobuf.jpush.d input,
			com.google.protobuf.jpush.g extensionRegistry) {
		int tag;
		do {
			// The loop runs until tag 0 arrives or input.b returns false for a tag not handled
			// here.
			tag = input.a();
			// tags 10 and 18 are the length-delimited fields 1 and 2
			switch (tag) {
			case 10: {
				FirstMessageBuilder subBuilder = FirstMessage.newBuilder();

				// If field 1 was already set, the new builder is seeded with that value, so a
				// repeated field-1 entry is read on top of the earlier one.
				if ((this.bitField0 & 1) == 1) {
					subBuilder.mergeFrom(this.first);
				}
				input.a(subBuilder, extensionRegistry);
				setFirst(subBuilder.buildPartial());
				break;
			}
			case 18: {
				PayloadBuilder subBuilder = PayloadMessage
						.newBuilder();

				if ((this.bitField0 & 2) == 2) {
					subBuilder.mergeFrom(this.second);
				}
				input.a(subBuilder, extensionRegistry);
				setSecond(subBuilder.buildPartial());
				break;
			}
			case 0:
				return this;
			default:
				// Any other tag goes to input.b; a false result ends parsing and returns the
				// builder with whatever was read so far.
				if (!input.b(tag)) {
					return this;
				}
				break;
			}
		} while (true);
	}

	private WrapperBuilder copy() {
		WrapperBuilder copy = new WrapperBuilder();
		// Fields set on this builder are carried into the copy along with their bits; unset ones
		// keep the constructor defaults.
		WrapperMessage wrapper = buildPartial();
		if (wrapper != WrapperMessage.getDefaultInstance()) {
			if (wrapper.hasFirst()){
                FirstMessage base = wrapper.getFirst();
                if ((copy.bitField0 & 1) == 1 && copy.first != FirstMessage.getDefaultInstance()) {
                    copy.first = FirstMessage.newBuilder(copy.first).mergeFrom(base).buildPartial();
                } else {
                    copy.first = base;
                }
                copy.bitField0 |= 1;
            }
			if (wrapper.hasSecond()){
                PayloadMessage base = wrapper.getSecond();
                if ((copy.bitField0 & 2) == 2 && copy.second != PayloadMessage.getDefaultInstance()) {
                    copy.second = PayloadMessage.newBuilder(copy.second).mergeFrom(base).buildPartial();
                } else {
                    copy.second = base;
                }
                copy.bitField0 |= 2;
            }
		}
		return copy;
	}

	WrapperMessage buildPartial() {
		int from = this.bitField0;
		WrapperMessage wrapper = new WrapperMessage(this, (byte) 0);
		// Only bits 1 and 2 are carried over. For example, bitField0 = 0b10 gives a wrapper with
		// bits 0b10, while first still holds its default.
		int to = 0;
		if ((from & 0x1) == 1) {
			to |= 1;
		}
		// Values are copied whether or not their bit is set, so an unset field carries its default
		// instance.
		wrapper.first = this.first;
		if ((from & 0x2) == 2) {
			to |= 2;
		}
		wrapper.second = this.second;
		wrapper.bitField0 = to;
		return wrapper;
	}

	public final WrapperBuilder setSecond(
			PayloadMessage value) {
		if (value == null) {
			throw new NullPointerException();
		}
		this.second = value;
		// Setting a value marks the field present; nothing in this builder clears the bit.
		this.bitField0 |= 2;
		return this;
	}

	public final WrapperBuilder setFirst(FirstMessage value) {
		if (value == null) {
			throw new NullPointerException();
		}
		this.first = value;
		this.bitField0 |= 1;
		return this;
	}

	public final WrapperMessage build() {
		WrapperMessage result = buildPartial();
		if (!result.isInitialized()) {
			throw new com.google.protobuf.jpush.m();
		}
		return result;
	}

	@Override
	public final com.google.protobuf.jpush.b a(com.google.protobuf.jpush.d input,
			com.google.protobuf.jpush.g extensionRegistry) {
		// Both parse entry points share mergeFields and return this builder.
		return mergeFields(input, extensionRegistry);
	}

	@Override
	public final com.google.protobuf.jpush.l b(
			com.google.protobuf.jpush.d input,
			com.google.protobuf.jpush.g extensionRegistry) {
		return mergeFields(input, extensionRegistry);
	}

	@Override
	public final com.google.protobuf.jpush.i c() {
		return copy();
	}

	@Override
	public final Object clone() {
		return copy();
	}

	@Override
	public final com.google.protobuf.jpush.b d() {
		return copy();
	}
}
