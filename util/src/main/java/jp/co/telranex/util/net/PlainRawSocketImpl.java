/*
 * Performs raw IPv4 socket operations by calling socket, bind, sendto, recvfrom, setsockopt and
 * close in the C library through JNA, keeping the descriptor in the inherited fd. create must run
 * first: it opens the socket and sets a three-second receive timeout. Every later call gets the
 * descriptor through fd(), which fails once fd is null. Addresses travel as 16-byte sockaddr_in
 * arrays built by sockaddr. receive strips the IPv4 header, copies its source field into the
 * packet's header and sets the packet's address to the sender.
 */
package jp.co.telranex.util.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.sun.jna.LastErrorException;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

/**
 * Raw IPv4 socket through the C library (JNA). Linux only; raw sockets need root.
 */
public class PlainRawSocketImpl extends RawSocketImpl {
	/**
	 * These numbers go straight to the C calls, so they must match the Linux kernel's constants.
	 */
	static final int AF_INET = 2;
	static final int SOCK_RAW = 3;
	static final int SOL_SOCKET = 1;
	static final int SO_RCVTIMEO = 20;
	static final int IPPROTO_IP = 0;
	static final int OPT_IP_TTL = 2;
	static final int EAGAIN = 11;
	/** Seconds a receive waits before SocketTimeoutException. */
	static final int RECEIVE_TIMEOUT = 3;

	interface CLibrary extends Library {
		/**
		 * JNA binds each method to the C function of the same name, and declaring
		 * LastErrorException makes a failing call throw it carrying errno.
		 */
		CLibrary INSTANCE = Native.load("c", CLibrary.class);

		int socket(int domain, int type, int protocol) throws LastErrorException;

		int bind(int fd, byte[] addr, int len) throws LastErrorException;

		int sendto(int fd, byte[] buf, int len, int flags, byte[] addr, int addrlen) throws LastErrorException;

		int recvfrom(int fd, byte[] buf, int len, int flags, byte[] addr, IntByReference addrlen) throws LastErrorException;

		int setsockopt(int fd, int level, int name, byte[] value, int len) throws LastErrorException;

		int close(int fd) throws LastErrorException;
	}

	/**
	 * struct sockaddr_in for an IPv4 address, port 0.
	 */
	static byte[] sockaddr(InetAddress addr) {
		// The 16 bytes hold the family in native order, port zero, the four address bytes at
		// offset 4 in the network order getAddress returns, and eight zero bytes. An IPv6 address
		// would not fit, and put would throw.
		ByteBuffer bb = ByteBuffer.allocate(16).order(ByteOrder.nativeOrder());
		bb.putShort((short) AF_INET);
		bb.putShort((short) 0);
		bb.put(addr.getAddress());
		return bb.array();
	}

	int fd() throws SocketException {
		if (fd == null) {
			throw new SocketException("socket closed");
		}
		return fd.intValue();
	}

	@Override
	protected void create(int protocol) throws SocketException {
		try {
			fd = CLibrary.INSTANCE.socket(AF_INET, SOCK_RAW, protocol);
			ByteBuffer tv = ByteBuffer.allocate(16).order(ByteOrder.nativeOrder());
			// Fills a 16-byte struct timeval as two 64-bit fields, seconds then microseconds. Once
			// the timeout passes, recvfrom fails with EAGAIN, which receive turns into
			// SocketTimeoutException.
			tv.putLong(RECEIVE_TIMEOUT).putLong(0);
			CLibrary.INSTANCE.setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, tv.array(), 16);
		} catch (LastErrorException ex) {
			throw new SocketException("socket: errno " + ex.getErrorCode());
		}
	}

	@Override
	protected void bind(InetAddress laddr) throws SocketException {
		try {
			CLibrary.INSTANCE.bind(fd(), sockaddr(laddr), 16);
		} catch (LastErrorException ex) {
			throw new SocketException("bind: errno " + ex.getErrorCode());
		}
	}

	@Override
	protected void send(RawPacket packet) throws IOException {
		byte[] buf = new byte[packet.getLength()];
		// Copies just the packet's valid range, so exactly getLength bytes starting at the offset
		// are sent.
		System.arraycopy(packet.getData(), packet.getOffset(), buf, 0, buf.length);
		try {
			CLibrary.INSTANCE.sendto(fd(), buf, buf.length, 0, sockaddr(packet.getAddress()), 16);
		} catch (LastErrorException ex) {
			throw new SocketException("sendto: errno " + ex.getErrorCode());
		}
	}

	/**
	 * Puts what follows the IP header at the start of the packet's buffer and fills the header's
	 * source address.
	 */
	@Override
	protected void receive(RawPacket packet) throws IOException {
		// 65536 bytes hold any IPv4 datagram, because the total-length field has 16 bits.
		byte[] buf = new byte[65536];
		byte[] from = new byte[16];
		int len;
		try {
			len = CLibrary.INSTANCE.recvfrom(fd(), buf, buf.length, 0, from, new IntByReference(16));
		} catch (LastErrorException ex) {
			if (ex.getErrorCode() == EAGAIN) {
				throw new SocketTimeoutException("receive timed out");
			}
			throw new SocketException("recvfrom: errno " + ex.getErrorCode());
		}
		// Raw IPv4 receives include the IP header. Its length is the low nibble of byte 0 counted
		// in 32-bit words; for example, 0x45 gives 20 bytes.
		int ihl = (buf[0] & 0x0F) * 4;
		// Payload beyond the length of the packet's own buffer is dropped.
		int size = Math.min(len - ihl, packet.getData().length);
		System.arraycopy(buf, ihl, packet.getData(), 0, size);
		packet.setLength(size);
		// Bytes 12 to 15 of the IPv4 header are the source address.
		System.arraycopy(buf, 12, packet.getHeader().source, 0, 4);
		byte[] src = new byte[4];
		// The sender's address sits at offset 4 of the sockaddr_in that recvfrom filled.
		System.arraycopy(from, 4, src, 0, 4);
		packet.setAddress(InetAddress.getByAddress(src));
	}

	@Override
	protected void close() {
		if (fd != null) {
			try {
				// Errors from close are ignored, so closing does not report a native failure.
				CLibrary.INSTANCE.close(fd);
			} catch (LastErrorException ex) {
			}
		}
	}

	@Override
	protected void setOption(int option, Object value) throws SocketException {
		// Only the time-to-live option is handled, and its value must be an Integer. The public
		// IP_TTL number is mapped to the kernel's OPT_IP_TTL, which is what setsockopt receives.
		if (option != IP_TTL) {
			throw new SocketException("unknown option " + option);
		}
		ByteBuffer bb = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
		bb.putInt(((Integer) value).intValue());
		try {
			CLibrary.INSTANCE.setsockopt(fd(), IPPROTO_IP, OPT_IP_TTL, bb.array(), 4);
		} catch (LastErrorException ex) {
			throw new SocketException("setsockopt: errno " + ex.getErrorCode());
		}
	}
}
