package jp.co.telranex.util.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * Implementation behind RawSocket. fd is the native descriptor; RawSocket sets it to null once
 * closed.
 */
public abstract class RawSocketImpl {
	/** Option number of the IP time-to-live. */
	public static final int IP_TTL = 1;

	/**
	 * Null before create and after close.
	 */
	Integer fd;

	protected abstract void create(int protocol) throws SocketException;

	protected abstract void bind(InetAddress laddr) throws SocketException;

	protected abstract void send(RawPacket packet) throws IOException;

	protected abstract void receive(RawPacket packet) throws IOException;

	protected abstract void close();

	/**
	 * The type of value depends on the option. For IP_TTL it is an Integer.
	 */
	protected abstract void setOption(int option, Object value) throws SocketException;
}
