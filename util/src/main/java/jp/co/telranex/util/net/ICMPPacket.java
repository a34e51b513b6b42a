package jp.co.telranex.util.net;

import java.net.InetAddress;

/**
 * ICMP message: type, code, checksum and the 4 option bytes (identifier and sequence for echo,
 * timestamp and info messages). The data holds the payload only.
 */
public class ICMPPacket extends RawPacket {
	/**
	 * ICMP message types and their codes.
	 */
	public enum Type {
		ECHO_REPLY(0), DESTINATION_UNREACHABLE(3), SOURCE_QUENCH(4), REDIRECT(5),
		ECHO_REQUEST(8), ROUTER_ADVERTISEMENT(9), ROUTER_SOLICITATION(10), TIME_EXCEEDED(11),
		PARAMETER_PROBLEM(12), TIMESTAMP_REQUEST(13), TIMESTAMP_REPLY(14), INFO_REQUEST(15),
		INFO_REPLY(16), ADDRESS_MASK_REQUEST(17), ADDRESS_MASK_REPLY(18);

		private final byte code;

		private Type(int code) {
			// Every listed code fits in a byte, from 0 to 18.
			this.code = (byte) code;
		}

		public byte getCode() {
			return code;
		}

		/**
		 * The type of a received code, or null for a code not listed.
		 */
		public static Type findType(byte code) {
			// A linear scan over the listed types. A code that is not listed returns null.
			for (Type t : values()) {
				if (t.code == code) {
					return t;
				}
			}
			return null;
		}
	}

	/**
	 * Header bytes 4..7. For echo, timestamp and info messages, send overwrites them with the
	 * identifier and sequence.
	 */
	byte[] option = new byte[4];
	Type type;
	byte code;
	int identifier;
	int sequence;
	int checksum;

	public ICMPPacket(byte[] buf, int length, InetAddress address, Type type) {
		super(buf, length, address);
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	public byte getCode() {
		return code;
	}

	public void setType(Type type, byte code) {
		this.type = type;
		this.code = code;
	}

	public int getIdentifier() {
		return identifier;
	}

	public void setIdentifier(int identifier) {
		this.identifier = identifier;
	}

	public void setIdentifier(byte low, byte high) {
		// Low byte first, for example low 0x34 and high 0x12 give 0x1234. Only 16 bits are kept.
		this.identifier = (low & 0xFF) | ((high & 0xFF) << 8);
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public void setSequence(byte low, byte high) {
		this.sequence = (low & 0xFF) | ((high & 0xFF) << 8);
	}

	public void setChecksum(byte low, byte high) {
		// Filled only on receive, and only for echo, timestamp and info types.
		this.checksum = (low & 0xFF) | ((high & 0xFF) << 8);
	}
}
