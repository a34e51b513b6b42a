package jp.co.telranex.util.net;

/**
 * IPv4 header of a received packet. The socket implementation fills it on receive.
 */
public class IPHeader {
	/**
	 * Copied from bytes 12..15 of each received IPv4 header.
	 */
	byte[] source = new byte[4];

	/**
	 * Source address, 4 bytes in network order.
	 */
	public byte[] getSource() {
		return source;
	}
}
