/*
 * Measures whether one host is reachable by sending ICMP echo requests. check(times) runs the
 * probes one after another, each through sendEcho, and stores one Result per probe in res. It
 * notifies the registered listeners after each probe; check() is the single-probe form. One
 * socket, bound to the local host address, serves both sending and receiving. The TTL set through
 * setTTL is applied to that socket before each send, which is how TraceRoute limits the hop count.
 */
package jp.co.telranex.util.net;

import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Random;
import java.util.Vector;

import jp.co.telranex.util.common.CmnDate;

public class Ping {
    Result[] res;
    InetAddress local;
    InetAddress addr;
    ICMPSocket sockSend;
    ICMPSocket sockRecv;
    int ident;
    int ttl = 64;

    Vector<IPingListener> vecLsn = new Vector<IPingListener>();

    public Ping(InetAddress addr) throws SocketException,
            UnknownHostException {
        this.addr = addr;
        this.local = InetAddress.getLocalHost();
        this.sockRecv = new ICMPSocket(this.local);
        this.sockSend = this.sockRecv;
        // The random identifier is in the range 0 to 127; sendEcho skips echo replies that carry
        // any other identifier.
        this.ident = new Random().nextInt(128);
    }

    public boolean check() throws Exception {
        check(1);
        if (res[0].isAlive()) {
            return true;
        }
        return false;
    }

    public void check(int times) throws Exception {
        // Each call replaces the previous results array, so getResults and getResult reflect only
        // the latest run.
        this.res = new Result[times];
        for (int i = 0; i < times; i++) {
            res[i] = new Result();
            // A 100 ms pause is taken only after a probe that got a reply; after a failed probe
            // the next one starts at once.
            if (i > 0) {
                if (res[i - 1].isAlive()) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException ex) {
                        // 中断されたら割り込み状態を戻して打ち切る
                        Thread.currentThread().interrupt();
                        throw ex;
                    }
                }
            }
            // Listeners are notified for every probe, including the failing one before a socket
            // error is rethrown; alive stays false then. A timeout is a failed probe.
            try {
                res[i].alive = false;
                sendEcho(i);
                res[i].alive = true;
            } catch (SocketException ex) {
                fireEvent(res[i]);
                throw ex;
            } catch (SocketTimeoutException ex) {
            }
            fireEvent(res[i]);
        }
    }

    private void sendEcho(int i) throws Exception {
        // Fixed 32-byte ASCII payload; the 1024-byte reply buffer leaves room for it plus headers.
        byte[] sbuf = "01234567890123456789012345678901".getBytes();
        ICMPPacket send = new ICMPPacket(sbuf, sbuf.length, this.addr,
                ICMPPacket.Type.ECHO_REQUEST);

        byte[] rbuf = new byte[1024];
        ICMPPacket recv = new ICMPPacket(rbuf, rbuf.length, this.addr,
                ICMPPacket.Type.ECHO_REPLY);

        send.setSequence(i);
        res[i].send = send;

        send.setIdentifier(this.ident);

        this.sockSend.setTTL(this.ttl);
        CmnDate start = new CmnDate();
        this.sockSend.send(send);
        // Keeps reading until either a time-exceeded message arrives or an echo reply with this
        // instance's identifier arrives; other ICMP messages read from the raw socket are
        // discarded. The length is reset on each pass because receive shortens it to the payload
        // size.
        do {
            recv.setLength(rbuf.length);
            this.sockRecv.receive(recv);
        } while ((recv.getType() != ICMPPacket.Type.TIME_EXCEEDED)
                && ((recv.getType() != ICMPPacket.Type.ECHO_REPLY) || (recv
                        .getIdentifier() != this.ident)));
        CmnDate now = new CmnDate();
        res[i].recv = recv;
        // Round-trip time in milliseconds, from just before the send to the matching receive,
        // including time spent on discarded messages.
        res[i].response = (now.getTimeInMillis() - start.getTimeInMillis());
    }

    public void close() {
        this.sockSend.close();
        this.sockRecv.close();
    }

    public Result[] getResults() {
        return this.res;
    }

    public Result getResult(int i) {
        return res[i];
    }

    public void setTTL(int value) {
        this.ttl = value;
    }

    public int getTTL() {
        return this.ttl;
    }

    public void addPingListener(IPingListener l) {
        vecLsn.add(l);
    }

    public void removePingListener(IPingListener l) {
        vecLsn.remove(l);
    }

    /**
     * Listeners are called on the probing thread, in the order they were added.
     */
    private void fireEvent(Result res) {
        for(int i = 0; i < vecLsn.size(); i++){
            IPingListener l = vecLsn.get(i);
            l.pingReceived(res);
        }
    }

    /**
     * Outcome of one probe, whose fields Ping writes directly. recv and response keep their
     * defaults when sendEcho did not complete.
     */
    public class Result {
        boolean alive;
        long response;
        ICMPPacket send;
        ICMPPacket recv;

        public boolean isAlive() {
            return alive;
        }
        public long getResponse() {
            return response;
        }
        public ICMPPacket getSendPacket() {
            return send;
        }
        public ICMPPacket getReceivePacket() {
            return recv;
        }
    }
}
