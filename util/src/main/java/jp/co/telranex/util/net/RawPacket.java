/*
 * Holds a byte buffer with its offset and valid length, a peer address and an IPHeader, and
 * computes a 16-bit checksum over the valid bytes. Its accessors are synchronized on the packet,
 * the same lock RawSocket takes while sending or receiving it.
 */
package jp.co.telranex.util.net;

import java.net.InetAddress;

public class RawPacket {
	IPHeader header;
	byte[] buf;
	int offset;
	int length;
	InetAddress address;

	public RawPacket(byte[] buf, int length) {
		this(buf, 0, length);
	}

	public RawPacket(byte[] buf, int offset, int length) {
		setData(buf, offset, length);
		this.address = null;
		this.header = new IPHeader();
	}

	public RawPacket(byte[] buf, int offset, int length, InetAddress address) {
		setData(buf, offset, length);
		setAddress(address);
		this.header = new IPHeader();
	}

	public RawPacket(byte[] buf, int length, InetAddress address) {
		this(buf, 0, length, address);
	}

	public synchronized IPHeader getHeader(){
	    return header;
	}

	public synchronized void setAddress(InetAddress addr) {
		this.address = addr;
	}

	public synchronized InetAddress getAddress() {
		return this.address;
	}

	public synchronized byte[] getData() {
		return this.buf;
	}

	public synchronized int getOffset() {
		return this.offset;
	}

	public synchronized void setLength(int length) {
		if ((length > this.buf.length) || (length < 0)) {
			throw new IllegalArgumentException("illegal length");
		}
		this.length = length;
	}

	public synchronized int getLength() {
		return this.length;
	}

	public synchronized void setData(byte[] buf, int offset, int length) {
		// Rejects negative values and ranges that end past the array; offset 2 with length 9 on a
		// 10-byte array fails.
		if ((length < 0) || (offset < 0) || (length + offset > buf.length)) {
			throw new IllegalArgumentException("illegal length(" + length
					+ ") or offset(" + offset + ")");
		}
		this.buf = buf;
		this.length = length;
		this.offset = offset;
	}

	public synchronized void setData(byte[] buf) {
		if (buf == null) {
			throw new NullPointerException("buf is null");
		}
		this.buf = buf;
		// Shrinks the length only when it no longer fits the new array; the offset is left
		// unchanged.
		if (this.length > buf.length) {
			setLength(buf.length);
		}
	}

	/**
	 * Sums 16-bit words read low byte first from index 0, ignoring offset. It then folds the carry
	 * back in twice and returns the one's complement; for example, a sum of 0x1FFFE folds to
	 * 0xFFFF and yields 0.
	 */
	public synchronized int getCheckSum() {
		int sum = 0;
		int size = this.length;
		int i = 0;
		while (size > 1) {
			int s = (this.buf[i] & 0xFF) + ((this.buf[i + 1] & 0xFF) << 8);
			sum += s;
			size -= 2;
			i += 2;
		}
		if (size != 0) {
			sum += ((this.buf[i] & 0xFF) << 16);
		}
		sum = (sum & 0xFFFF) + (sum >> 16);
		sum = (sum & 0xFFFF) + (sum >> 16);
		return sum ^ 0xFFFF;
	}
}
