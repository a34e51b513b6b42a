/*
 * Finds the hops to a host by sending echo requests through one Ping with TTL 1, 2, 3 and so on.
 * Each TTL gets a Route holding the first address that answered and one round-trip time per probe.
 * The walk ends once that address equals the target.
 */
package jp.co.telranex.util.net;

import java.net.InetAddress;
import java.util.List;
import java.util.Vector;

public class TraceRoute {
    InetAddress addr;
    Ping ping;
    Vector<Route> vecRoute = new Vector<Route>();
    int times = 3;

    public TraceRoute(InetAddress addr) throws Exception {
        this.addr = addr;
        this.ping = new Ping(addr);
    }

    public void check() throws Exception {
        int ttl = 0;
        Route route;
        do {
            // Gives up past 64 hops; a target that never answers keeps route.addr null, so the
            // loop runs into this limit.
            if (++ttl > 64) {
                throw new IllegalArgumentException("ttl must < 64");
            }
            ping.setTTL(ttl);
            route = new Route();
            route.response = new long[this.times];

            vecRoute.add(route);
            for (int i = 0; i < this.times; i++) {
                // Three single-probe checks per TTL by default, each reading its own result from
                // index 0.
                ping.check();
                Ping.Result res = ping.getResult(0);
                if (res.isAlive()) {
                    ICMPPacket recv = res.getReceivePacket();

                    // The reply's IP header source is the router that sent time-exceeded, or the
                    // target itself for an echo reply.
                    InetAddress src = InetAddress.getByAddress(recv.getHeader()
                            .getSource());
                    if (route.addr == null) {
                        route.addr = src;
                    }
                    route.response[i] = res.response;
                } else {
                    // -1 marks a probe that got no reply.
                    route.response[i] = -1L;
                }
            }
        } while (!this.addr.equals(route.addr));
    }

    public List<Route> listRoutes() {
        return vecRoute;
    }
    public Ping.Result[] getResults() {
        return ping.getResults();
    }

    public void addPingListener(IPingListener l) {
        ping.addPingListener(l);
    }
    public void removePingListener(IPingListener l) {
        ping.removePingListener(l);
    }

    public class Route {
        InetAddress addr;
        long[] response;

        public InetAddress getAddress() {
            return addr;
        }
        public long[] getResponse() {
            return response;
        }
    }
}
