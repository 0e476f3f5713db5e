package com.ti.et.sda.sfnt;

/**
 * A fingerprint made of a selector and a code.
 * 
 */
public class Fingerprint {

	private int selector = 0;

	private String code;

	/**
	 * For encapsulation purposes, we don't want this class to be instantiated
	 * outside of it's specified constructor.
	 */
	@SuppressWarnings("unused")
	private Fingerprint() {
		super();
	}

	/**
	 * Constructs a new instance of the receiver.
	 */
	public Fingerprint(final int pSelctor, final String pCode) {
		selector = pSelctor;
		code = pCode;
	}

	public int getSelector() {
		return selector;
	}

	public String getCode() {
		return code;
	}

	@Override
	public int hashCode() {
		StringBuffer tx = new StringBuffer();
		// Hashes the text "0x" plus the selector as four lowercase hex digits, then ';' and the
		// code; for example, selector 10 and code "ab" give "0x000a;ab".
		tx.append("0x").append(String.format("%04x", getSelector())).append(';').append(getCode());

		// The bytes use the platform default charset, so non-ASCII codes can hash differently on
		// different systems.
		byte[] tz = tx.toString().getBytes();

		// Table-free CRC-32 with the reflected polynomial 0xedb88320, a starting value of all ones
		// and a final inversion.
		int crc = 0xffffffff;

		for (byte b : tz) {
			// Only the low byte of crc xor b enters the eight shift steps; sign extension of b is
			// cut off by the mask.
			int temp = (crc ^ b) & 0xff;

			// read 8 bits one at a time
			for (int i = 0; i < 8; i++) {
				if ((temp & 1) == 1) {
					temp = (temp >>> 1) ^ 0xedb88320;
				} else {
					temp = (temp >>> 1);
				}
			}
			crc = (crc >>> 8) ^ temp;
		}

		// flip bits
		return ~crc;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (obj.getClass() != getClass()) {
			return false;
		}

		Fingerprint finger = (Fingerprint) obj;
		if (finger.getCode().equals(this.getCode()) && (finger.getSelector() == this.getSelector())) {
			return true;
		} else {
			return false;
		}
	}

}
