package jp.co.telranex.util.net;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * ループバックへの ICMP (raw socket、root で実行)
 */
public class PingTest {

	private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

	@Test
	public void pingsLoopbackAndTellsListeners() throws Exception {
		Ping ping = new Ping(LOOPBACK);
		try {
			assertTrue(ping.check());
			assertTrue(ping.getResult(0).getResponse() >= 0);

			final List<Ping.Result> heard = new ArrayList<Ping.Result>();
			ping.addPingListener(new IPingListener() {
				public void pingReceived(Ping.Result result) {
					heard.add(result);
				}
			});
			ping.setTTL(5);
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
	public void traceRouteToLoopbackHasOneHop() throws Exception {
		TraceRoute trace = new TraceRoute(LOOPBACK);
		trace.check();
		assertEquals(1, trace.listRoutes().size());
		TraceRoute.Route hop = trace.listRoutes().get(0);
		assertEquals(LOOPBACK, hop.getAddress());
		assertEquals(3, hop.getResponse().length);
		for (long response : hop.getResponse()) {
			assertTrue(response >= 0);
		}
	}
}
