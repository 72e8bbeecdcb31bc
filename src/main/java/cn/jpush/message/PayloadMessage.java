/*
 * Holds 26 sub-message fields, each paired with a presence bit in bitField0, and hands the present
 * ones to an output of type e. c() adds up a per-field size for each set bit and caches the total.
 * a(...) calls c() first, then passes each present field to the output in ascending field-number
 * order. A shared default instance, built in the static block, points every field at its
 * sub-message's own default and sets no bits. Getters return the stored reference whatever the bit
 * says, so hasFieldN is what tells set from unset.
 */
package cn.jpush.message;

import java.io.IOException;

public final class PayloadMessage extends com.google.protobuf.jpush.h {
	private static final PayloadMessage defaultInstance;
	/**
	 * Field numbers run 1-16, 18-20, 23 and 31-36; the declaration order here plays no part in
	 * encoding, since a(...) and c() go by bit and number.
	 */
	SubMessage35 field35;
	SubMessage36 field36;
	SubMessage1 field1;
	SubMessage10 field10;
	SubMessage11 field11;
	SubMessage12 field12;
	SubMessage13 field13;
	SubMessage14 field14;
	SubMessage15 field15;
	SubMessage16 field16;
	SubMessage18 field18;
	SubMessage19 field19;
	SubMessage2 field2;
	SubMessage20 field20;
	SubMessage23 field23;
	SubMessage3 field3;
	SubMessage31 field31;
	SubMessage32 field32;
	SubMessage33 field33;
	SubMessage34 field34;
	SubMessage4 field4;
	SubMessage5 field5;
	SubMessage6 field6;
	SubMessage7 field7;
	SubMessage8 field8;
	SubMessage9 field9;
	/**
	 * Bit k (k = 0..15) stands for field k+1, bits 16-19 for fields 18, 19, 20 and 23, and bits
	 * 20-25 for fields 31-36. For example, field 23 uses 0x80000 = 1 << 19. A value of 0, as in
	 * the default instance, makes every hasFieldN false.
	 */
	int bitField0;
	/**
	 * Cache for isInitialized: -1 means not yet checked, 1 means initialized.
	 */
	private byte memoizedIsInitialized;
	/**
	 * Cache for c(): -1 means not yet computed, and any other value is returned as is, so fields
	 * and bits must not change after the first call.
	 */
	private int memoizedSerializedSize;

	static {
		// The no-argument constructor is used, so the default starts with both caches at -1 and
		// bitField0 at 0.
		PayloadMessage dp = new PayloadMessage();

		defaultInstance = dp;
		// Each field gets its sub-message default instead of null, so getters on the default never
		// return null even though no bit is set.
		defaultInstance.field1 = SubMessage1.getDefaultInstance();
		defaultInstance.field2 = SubMessage2.getDefaultInstance();
		defaultInstance.field3 = SubMessage3.getDefaultInstance();
		defaultInstance.field4 = SubMessage4.getDefaultInstance();
		defaultInstance.field5 = SubMessage5.getDefaultInstance();
		defaultInstance.field6 = SubMessage6.getDefaultInstance();
		defaultInstance.field7 = SubMessage7.getDefaultInstance();
		defaultInstance.field8 = SubMessage8.getDefaultInstance();
		defaultInstance.field9 = SubMessage9.getDefaultInstance();
		defaultInstance.field10 = SubMessage10.getDefaultInstance();
		defaultInstance.field11 = SubMessage11.getDefaultInstance();
		defaultInstance.field12 = SubMessage12.getDefaultInstance();
		defaultInstance.field13 = SubMessage13.getDefaultInstance();
		defaultInstance.field14 = SubMessage14.getDefaultInstance();
		defaultInstance.field15 = SubMessage15.getDefaultInstance();
		defaultInstance.field16 = SubMessage16.getDefaultInstance();
		defaultInstance.field18 = SubMessage18.getDefaultInstance();
		defaultInstance.field19 = SubMessage19.getDefaultInstance();
		defaultInstance.field20 = SubMessage20.getDefaultInstance();
		defaultInstance.field23 = SubMessage23.getDefaultInstance();
		defaultInstance.field31 = SubMessage31.getDefaultInstance();
		defaultInstance.field32 = SubMessage32.getDefaultInstance();
		defaultInstance.field33 = SubMessage33.getDefaultInstance();
		defaultInstance.field34 = SubMessage34.getDefaultInstance();
		defaultInstance.field35 = SubMessage35.getDefaultInstance();
		defaultInstance.field36 = SubMessage36.getDefaultInstance();
	}

	/**
	 * Both caches start at -1, so the first isInitialized and c() calls do the work.
	 */
	private PayloadMessage() {
		this.memoizedIsInitialized = -1;

		this.memoizedSerializedSize = -1;
	}

	/**
	 * Fields start null and bitField0 at 0; both caches start at -1.
	 */
	private PayloadMessage(PayloadBuilder builder) {
		super((byte) 0);
		this.memoizedIsInitialized = -1;

		this.memoizedSerializedSize = -1;
	}

	/**
	 * The byte only tells this package-visible overload apart from the private one it delegates
	 * to.
	 */
	PayloadMessage(PayloadBuilder builder, byte unused) {
		this(builder);
	}

	/**
	 * Returns the single instance from the static block, with no bits set and every getter giving
	 * a sub-message default.
	 */
	public static PayloadMessage getDefaultInstance() {
		return defaultInstance;
	}

	/**
	 * Starts from a fresh builder and hands it the prototype through mergeFrom.
	 */
	public static PayloadBuilder newBuilder(PayloadMessage prototype) {
		return PayloadBuilder.create().mergeFrom(prototype);
	}

	public static PayloadBuilder newBuilder() {
		return PayloadBuilder.create();
	}

	/**
	 * Field 13 sits at bit 12, and 0x1000 = 4096, so the mask-and-compare tests that one bit;
	 * every hasFieldN follows the same pattern.
	 */
	public final boolean hasField13() {
		return (this.bitField0 & 0x1000) == 4096;
	}

	/**
	 * Returns the stored reference even when hasField13() is false; on the default instance that
	 * is the SubMessage13 default.
	 */
	public final SubMessage13 getField13() {
		return this.field13;
	}

	public final boolean hasField14() {
		return (this.bitField0 & 0x2000) == 8192;
	}

	public final SubMessage14 getField14() {
		return this.field14;
	}

	public final boolean hasField15() {
		return (this.bitField0 & 0x4000) == 16384;
	}

	public final SubMessage15 getField15() {
		return this.field15;
	}

	public final boolean hasField16() {
		return (this.bitField0 & 0x8000) == 32768;
	}

	public final SubMessage16 getField16() {
		return this.field16;
	}

	/**
	 * There is no field 17, so field 18 takes bit 16 (0x10000) right after field 16's bit 15.
	 */
	public final boolean hasField18() {
		return (this.bitField0 & 0x10000) == 65536;
	}

	public final SubMessage18 getField18() {
		return this.field18;
	}

	public final boolean hasField19() {
		return (this.bitField0 & 0x20000) == 131072;
	}

	public final SubMessage19 getField19() {
		return this.field19;
	}

	public final boolean hasField20() {
		return (this.bitField0 & 0x40000) == 262144;
	}

	public final SubMessage20 getField20() {
		return this.field20;
	}

	/**
	 * Field 23 takes the next bit, 19 (0x80000), so from here the bit index is no longer the field
	 * number minus one.
	 */
	public final boolean hasField23() {
		return (this.bitField0 & 0x80000) == 524288;
	}

	public final SubMessage23 getField23() {
		return this.field23;
	}

	/**
	 * Field 31 takes bit 20 (0x100000); the gap between field numbers 23 and 31 uses no bits.
	 */
	public final boolean hasField31() {
		return (this.bitField0 & 0x100000) == 1048576;
	}

	public final SubMessage31 getField31() {
		return this.field31;
	}

	public final boolean hasField32() {
		return (this.bitField0 & 0x200000) == 2097152;
	}

	public final SubMessage32 getField32() {
		return this.field32;
	}

	public final boolean hasField33() {
		return (this.bitField0 & 0x400000) == 4194304;
	}

	public final SubMessage33 getField33() {
		return this.field33;
	}

	public final boolean hasField34() {
		return (this.bitField0 & 0x800000) == 8388608;
	}

	public final SubMessage34 getField34() {
		return this.field34;
	}

	public final boolean hasField35() {
		return (this.bitField0 & 0x1000000) == 16777216;
	}

	public final SubMessage35 getField35() {
		return this.field35;
	}

	// writes every field whose presence bit is set, under its field number
	@Override
	public final void a(com.google.protobuf.jpush.e output) throws IOException {
		// c() runs first so the size cache is filled before any field goes out; the checks below
		// match c() bit for bit and in the same order.
		c();
		// A field is written only when its bit is set: with bitField0 = 0x3, only fields 1 and 2
		// go out, in that order.
		if ((this.bitField0 & 0x1) == 1) {
			output.a(1, this.field1);
		}
		if ((this.bitField0 & 0x2) == 2) {
			output.a(2, this.field2);
		}
		if ((this.bitField0 & 0x4) == 4) {
			output.a(3, this.field3);
		}
		if ((this.bitField0 & 0x8) == 8) {
			output.a(4, this.field4);
		}
		if ((this.bitField0 & 0x10) == 16) {
			output.a(5, this.field5);
		}
		if ((this.bitField0 & 0x20) == 32) {
			output.a(6, this.field6);
		}
		if ((this.bitField0 & 0x40) == 64) {
			output.a(7, this.field7);
		}
		if ((this.bitField0 & 0x80) == 128) {
			output.a(8, this.field8);
		}
		if ((this.bitField0 & 0x100) == 256) {
			output.a(9, this.field9);
		}
		if ((this.bitField0 & 0x200) == 512) {
			output.a(10, this.field10);
		}
		if ((this.bitField0 & 0x400) == 1024) {
			output.a(11, this.field11);
		}
		if ((this.bitField0 & 0x800) == 2048) {
			output.a(12, this.field12);
		}
		if ((this.bitField0 & 0x1000) == 4096) {
			output.a(13, this.field13);
		}
		if ((this.bitField0 & 0x2000) == 8192) {
			output.a(14, this.field14);
		}
		if ((this.bitField0 & 0x4000) == 16384) {
			output.a(15, this.field15);
		}
		if ((this.bitField0 & 0x8000) == 32768) {
			output.a(16, this.field16);
		}
		if ((this.bitField0 & 0x10000) == 65536) {
			// Number 18 is paired with bit 16, the first place where the field number and the bit
			// index differ by more than one.
			output.a(18, this.field18);
		}
		if ((this.bitField0 & 0x20000) == 131072) {
			output.a(19, this.field19);
		}
		if ((this.bitField0 & 0x40000) == 262144) {
			output.a(20, this.field20);
		}
		if ((this.bitField0 & 0x80000) == 524288) {
			output.a(23, this.field23);
		}
		if ((this.bitField0 & 0x100000) == 1048576) {
			output.a(31, this.field31);
		}
		if ((this.bitField0 & 0x200000) == 2097152) {
			output.a(32, this.field32);
		}
		if ((this.bitField0 & 0x400000) == 4194304) {
			output.a(33, this.field33);
		}
		if ((this.bitField0 & 0x800000) == 8388608) {
			output.a(34, this.field34);
		}
		if ((this.bitField0 & 0x1000000) == 16777216) {
			output.a(35, this.field35);
		}
		if ((this.bitField0 & 0x2000000) == 33554432) {
			output.a(36, this.field36);
		}
	}

	public final boolean hasField36() {
		return (this.bitField0 & 0x2000000) == 33554432;
	}

	public final SubMessage36 getField36() {
		return this.field36;
	}

	/**
	 * No field is inspected: the first call stores 1 and returns true, and later calls read the
	 * cached 1 as true.
	 */
	public final boolean isInitialized() {
		byte isInitialized = this.memoizedIsInitialized;
		if (isInitialized != -1) {
			return isInitialized == 1;
		}
		this.memoizedIsInitialized = 1;
		return true;
	}

	public final boolean hasField1() {
		return (this.bitField0 & 0x1) == 1;
	}

	// computes the serialized size once and caches it
	@Override
	public final int c() {
		// -1 is the not-computed marker; a cached 0 is valid and means no bits are set.
		int size = this.memoizedSerializedSize;
		if (size != -1) {
			return size;
		}
		// Sums e.b(number, field) for each set bit. With bitField0 = 0x5, only fields 1 and 3
		// count: size2 = e.b(1, field1) + e.b(3, field3).
		int size2 = 0;
		if ((this.bitField0 & 0x1) == 1) {
			size2 += com.google.protobuf.jpush.e.b(1, this.field1);
		}
		if ((this.bitField0 & 0x2) == 2) {
			size2 += com.google.protobuf.jpush.e.b(2, this.field2);
		}
		if ((this.bitField0 & 0x4) == 4) {
			size2 += com.google.protobuf.jpush.e.b(3, this.field3);
		}
		if ((this.bitField0 & 0x8) == 8) {
			size2 += com.google.protobuf.jpush.e.b(4, this.field4);
		}
		if ((this.bitField0 & 0x10) == 16) {
			size2 += com.google.protobuf.jpush.e.b(5, this.field5);
		}
		if ((this.bitField0 & 0x20) == 32) {
			size2 += com.google.protobuf.jpush.e.b(6, this.field6);
		}
		if ((this.bitField0 & 0x40) == 64) {
			size2 += com.google.protobuf.jpush.e.b(7, this.field7);
		}
		if ((this.bitField0 & 0x80) == 128) {
			size2 += com.google.protobuf.jpush.e.b(8, this.field8);
		}
		if ((this.bitField0 & 0x100) == 256) {
			size2 += com.google.protobuf.jpush.e.b(9, this.field9);
		}
		if ((this.bitField0 & 0x200) == 512) {
			size2 += com.google.protobuf.jpush.e.b(10, this.field10);
		}
		if ((this.bitField0 & 0x400) == 1024) {
			size2 += com.google.protobuf.jpush.e.b(11, this.field11);
		}
		if ((this.bitField0 & 0x800) == 2048) {
			size2 += com.google.protobuf.jpush.e.b(12, this.field12);
		}
		if ((this.bitField0 & 0x1000) == 4096) {
			size2 += com.google.protobuf.jpush.e.b(13, this.field13);
		}
		if ((this.bitField0 & 0x2000) == 8192) {
			size2 += com.google.protobuf.jpush.e.b(14, this.field14);
		}
		if ((this.bitField0 & 0x4000) == 16384) {
			size2 += com.google.protobuf.jpush.e.b(15, this.field15);
		}
		if ((this.bitField0 & 0x8000) == 32768) {
			size2 += com.google.protobuf.jpush.e.b(16, this.field16);
		}
		if ((this.bitField0 & 0x10000) == 65536) {
			size2 += com.google.protobuf.jpush.e.b(18, this.field18);
		}
		if ((this.bitField0 & 0x20000) == 131072) {
			size2 += com.google.protobuf.jpush.e.b(19, this.field19);
		}
		if ((this.bitField0 & 0x40000) == 262144) {
			size2 += com.google.protobuf.jpush.e.b(20, this.field20);
		}
		if ((this.bitField0 & 0x80000) == 524288) {
			size2 += com.google.protobuf.jpush.e.b(23, this.field23);
		}
		if ((this.bitField0 & 0x100000) == 1048576) {
			size2 += com.google.protobuf.jpush.e.b(31, this.field31);
		}
		if ((this.bitField0 & 0x200000) == 2097152) {
			size2 += com.google.protobuf.jpush.e.b(32, this.field32);
		}
		if ((this.bitField0 & 0x400000) == 4194304) {
			size2 += com.google.protobuf.jpush.e.b(33, this.field33);
		}
		if ((this.bitField0 & 0x800000) == 8388608) {
			size2 += com.google.protobuf.jpush.e.b(34, this.field34);
		}
		if ((this.bitField0 & 0x1000000) == 16777216) {
			size2 += com.google.protobuf.jpush.e.b(35, this.field35);
		}
		if ((this.bitField0 & 0x2000000) == 33554432) {
			size2 += com.google.protobuf.jpush.e.b(36, this.field36);
		}

		// Stored before returning so later calls, including the one at the start of a(...), skip
		// the summing; the default instance caches 0.
		this.memoizedSerializedSize = size2;
		return size2;
	}

	/**
	 * Like every getter here, this ignores the presence bit; check hasField1() to know whether
	 * field 1 was set.
	 */
	public final SubMessage1 getField1() {
		return this.field1;
	}

	public final boolean hasField2() {
		return (this.bitField0 & 0x2) == 2;
	}

	public final SubMessage2 getField2() {
		return this.field2;
	}

	public final boolean hasField3() {
		return (this.bitField0 & 0x4) == 4;
	}

	public final SubMessage3 getField3() {
		return this.field3;
	}

	public final boolean hasField4() {
		return (this.bitField0 & 0x8) == 8;
	}

	public final SubMessage4 getField4() {
		return this.field4;
	}

	public final boolean hasField5() {
		return (this.bitField0 & 0x10) == 16;
	}

	public final SubMessage5 getField5() {
		return this.field5;
	}

	public final boolean hasField6() {
		return (this.bitField0 & 0x20) == 32;
	}

	public final SubMessage6 getField6() {
		return this.field6;
	}

	public final boolean hasField7() {
		return (this.bitField0 & 0x40) == 64;
	}

	public final SubMessage7 getField7() {
		return this.field7;
	}

	public final boolean hasField8() {
		return (this.bitField0 & 0x80) == 128;
	}

	public final SubMessage8 getField8() {
		return this.field8;
	}

	public final boolean hasField9() {
		return (this.bitField0 & 0x100) == 256;
	}

	public final SubMessage9 getField9() {
		return this.field9;
	}

	public final boolean hasField10() {
		return (this.bitField0 & 0x200) == 512;
	}

	public final SubMessage10 getField10() {
		return this.field10;
	}

	public final boolean hasField11() {
		return (this.bitField0 & 0x400) == 1024;
	}

	public final SubMessage11 getField11() {
		return this.field11;
	}

	public final boolean hasField12() {
		return (this.bitField0 & 0x800) == 2048;
	}

	public final SubMessage12 getField12() {
		return this.field12;
	}
}
