/*
 * Tests Ping, ICMPSocket and TraceRoute against the loopback address over raw ICMP sockets. listen
 * records listener callbacks in order so they can be compared with stored results. SilentFirstHop
 * is swapped in through the static RawSocket.implClass to make probes with TTL 1 time out. The
 * swap is restored in finally.
 */
package jp.co.telranex.util.net;

import static org.junit.Assert.*;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * ループバックへの ICMP (raw socket、root で実行)
 */
public class PingTest {

	private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

	/** ping が知らせた結果を順に集める */
	private static List<Ping.Result> listen(Ping ping) {
		// The list is returned live, so results reported after this call appear in it.
		final List<Ping.Result> heard = new ArrayList<Ping.Result>();
		ping.addPingListener(new IPingListener() {
			public void pingReceived(Ping.Result result) {
				heard.add(result);
			}
		});
		return heard;
	}

	@Test
	public void pingsLoopbackAndTellsListeners() throws Exception {
		Ping ping = new Ping(LOOPBACK);
		try {
			// A single check returns true, and result 0 has a non-negative response time.
			assertTrue(ping.check());
			assertTrue(ping.getResult(0).getResponse() >= 0);

			List<Ping.Result> heard = listen(ping);
			ping.setTTL(5);
			// check(3) sends three probes; results and listener calls match one to one as the same
			// objects, sequence numbers run 0 to 2, the identifier is echoed and the payload is 32
			// ASCII digits.
			ping.check(3);
			assertEquals(3, ping.getResults().length);
			assertEquals(3, heard.size());
			for (int i = 0; i < 3; i++) {
				Ping.Result r = ping.getResult(i);
				assertSame(r, heard.get(i));
				assertTrue(r.isAlive());
				assertEquals(ICMPPacket.Type.ECHO_REQUEST, r.getSendPacket().getType());
				ICMPPacket reply = r.getReceivePacket();
				assertEquals(ICMPPacket.Type.ECHO_REPLY, reply.getType());
				assertEquals(r.getSendPacket().getIdentifier(), reply.getIdentifier());
				assertEquals(i, reply.getSequence());
				assertEquals("01234567890123456789012345678901", new String(reply.getData(), 0, reply.getLength(), "US-ASCII"));
			}

			// TTL はソケットに渡る(0 は受け付けられない)
			ping.setTTL(0);
			heard.clear();
			try {
				// With TTL 0, check throws SocketException, but the listener is still told once,
				// with a result that is not alive.
				ping.check(1);
				fail();
			} catch (java.net.SocketException e) {
			}
			assertEquals(1, heard.size());
			assertFalse(heard.get(0).isAlive());
		} finally {
			ping.close();
		}
	}

	@Test
	public void echoWithHighSequenceIsAnswered() throws Exception {
		ICMPSocket sock = new ICMPSocket(LOOPBACK);
		try {
			// A one-byte payload; sequence 200 must come back unchanged in the reply.
			byte[] data = "\u00ff".getBytes("ISO-8859-1");
			ICMPPacket send = new ICMPPacket(data, data.length, LOOPBACK, ICMPPacket.Type.ECHO_REQUEST);
			send.setIdentifier(77);
			send.setSequence(200);
			sock.send(send);
			ICMPPacket recv = new ICMPPacket(new byte[1024], 1024, LOOPBACK, ICMPPacket.Type.ECHO_REPLY);
			// A raw socket also sees other ICMP traffic, so packets are skipped until an echo
			// reply with identifier 77 arrives.
			do {
				// Restores the full buffer length before each receive, in case receive leaves the
				// length of the previous packet.
				recv.setLength(1024);
				sock.receive(recv);
			} while (recv.getType() != ICMPPacket.Type.ECHO_REPLY || recv.getIdentifier() != 77);
			assertEquals(200, recv.getSequence());
		} finally {
			sock.close();
		}
	}

	/** TTL 1 の試行に答えない中継点の代わり(それ以外は PlainRawSocketImpl のまま) */
	public static class SilentFirstHop extends PlainRawSocketImpl {
		/**
		 * Keeps the last option value set; the code assumes every option value is an Integer.
		 */
		int ttl;

		protected void setOption(int option, Object value) throws SocketException {
			ttl = ((Integer) value).intValue();
			super.setOption(option, value);
		}

		protected void receive(RawPacket packet) throws IOException {
			// A probe with TTL 1 is made to time out, as if the first hop stayed silent.
			if (ttl == 1) {
				throw new SocketTimeoutException("silent hop");
			}
			super.receive(packet);
		}
	}

	@Test
	public void silentHopIsAFailedProbe() throws Exception {
		// implClass is static, so the swap affects every RawSocket created until it is restored in
		// finally.
		Class<?> plain = RawSocket.implClass;
		RawSocket.implClass = SilentFirstHop.class;
		try {
			Ping ping = new Ping(LOOPBACK);
			List<Ping.Result> heard = listen(ping);
			ping.setTTL(1);
			assertFalse(ping.check());
			assertFalse(heard.get(0).isAlive());
			ping.close();

			TraceRoute trace = new TraceRoute(LOOPBACK);
			trace.check();
			// The trace has two hops: the silent first hop with no address and -1 for each of its
			// three probes, then the loopback address.
			assertEquals(2, trace.listRoutes().size());
			assertNull(trace.listRoutes().get(0).getAddress());
			assertArrayEquals(new long[] { -1, -1, -1 }, trace.listRoutes().get(0).getResponse());
			assertEquals(LOOPBACK, trace.listRoutes().get(1).getAddress());
		} finally {
			RawSocket.implClass = plain;
		}
	}

	@Test
	public void traceRouteToLoopbackHasOneHop() throws Exception {
		TraceRoute trace = new TraceRoute(LOOPBACK);
		trace.check();
		// Without the substitute, the loopback address is reached at the first hop, with three
		// probes that each have a non-negative response time.
		assertEquals(1, trace.listRoutes().size());
		TraceRoute.Route hop = trace.listRoutes().get(0);
		assertEquals(LOOPBACK, hop.getAddress());
		assertEquals(3, hop.getResponse().length);
		for (long response : hop.getResponse()) {
			assertTrue(response >= 0);
		}
	}
}
