/*
 * Wraps a RawSocketImpl whose class is chosen once, when this class is initialized. It is the
 * class named by the system property jp.co.telranex.util.net.impl, or PlainRawSocketImpl when that
 * property is absent or cannot be loaded. Each socket creates its own impl instance and opens it
 * for the given protocol. It binds the impl when a local address is given, and forwards send,
 * receive, close and TTL calls to it.
 */
package jp.co.telranex.util.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

public class RawSocket {
    static Class<?> implClass;

    static {
        String prop = "jp.co.telranex.util.net.impl";
        String cls = "";
        try {
            cls = System.getProperty(prop);
            // An absent property makes Class.forName throw as well, so both cases fall through to
            // the default name below.
            implClass = Class.forName(cls);
        } catch (Exception ex) {
            cls = "jp.co.telranex.util.net.PlainRawSocketImpl";
        }
        try {
            implClass = Class.forName(cls);
        } catch (Exception ex) {
            // Thrown as an Error, so initialization of this class fails when no implementation can
            // be loaded.
            throw new Error("System property " + prop + " incorrect."
                    + " Cannot load " + cls);
        }
    }

    RawSocketImpl impl;

    public RawSocket() throws SocketException {
        create(0, null);
    }

    public RawSocket(InetAddress laddr) throws SocketException {
        create(0, laddr);
    }

    public RawSocket(int protocol) throws SocketException {
        create(protocol, null);
    }

    public RawSocket(int protocol, InetAddress laddr) throws SocketException {
        create(protocol, laddr);
    }

    void create(int protocol, InetAddress laddr) throws SocketException {
        try {
            // Needs an accessible no-argument constructor on the impl class; any failure is
            // reported as SocketException.
            this.impl = ((RawSocketImpl) implClass.newInstance());
        } catch (Exception ex) {
            throw new SocketException("can't instantiate RawSocketImpl");
        }
        this.impl.create(protocol);
        if (laddr != null) {
            this.impl.bind(laddr);
        }
    }

    public void send(RawPacket packet) throws IOException {
        SecurityManager security = System.getSecurityManager();
        // Holds the packet's lock across the permission check and the send, so synchronized packet
        // setters called on other threads wait until the send completes.
        synchronized (packet) {
            if (security != null) {
                if (packet.getAddress().isMulticastAddress()) {
                    security.checkMulticast(packet.getAddress());
                } else {
                    security.checkConnect(packet.getAddress()
                            .getHostAddress(), -1);
                }
            }
            if (packet == null) {
                throw new NullPointerException("packet is null");
            }
            this.impl.send(packet);
        }
    }

    public synchronized void receive(RawPacket packet) throws IOException {
        synchronized (packet) {
            if (packet == null) {
                throw new NullPointerException("packet is null");
            }
            this.impl.receive(packet);
        }
    }

    public void close() {
        this.impl.close();
        this.impl.fd = null;
    }

    public void setTTL(int ttl) throws SocketException {
        // Sets the IP time-to-live on outgoing packets; Ping calls this before every echo request.
        this.impl.setOption(RawSocketImpl.IP_TTL, ttl);
    }
}
