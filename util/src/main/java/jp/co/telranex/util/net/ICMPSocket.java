/*
 * Sends and receives ICMP messages over a raw socket opened for IP protocol number 1. On the way
 * out, send builds the 8-byte ICMP header in front of the packet's data: type, code, checksum and
 * four option bytes. It then fills in the checksum and hands the result to RawSocket.send. On the
 * way in, receive lets RawSocket fill the packet, decodes the same header back into the packet's
 * fields, and shifts the payload down to the start of the buffer.
 */
package jp.co.telranex.util.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

public class ICMPSocket extends RawSocket {
    public ICMPSocket() throws SocketException {
        super(1, null);
    }
    public ICMPSocket(InetAddress laddr) throws SocketException {
        super(1, laddr);
    }

    public void send(ICMPPacket packet) throws IOException {
        // The payload is copied 8 bytes in, leaving room for the header; a 32-byte payload yields
        // a 40-byte buffer.
        byte[] buf = new byte[packet.getLength() + 8];
        byte[] aux = packet.getData();
        for (int i = 0; i < packet.getLength(); i++) {
            buf[i + 8] = aux[i];
        }
        buf[0] = packet.getType().getCode();
        buf[1] = packet.getCode();
        for (int i = 0; i < 4; i++) {
            buf[i + 4] = packet.option[i];
        }
        RawPacket raw = new RawPacket(buf, buf.length, packet.getAddress());
        // For echo, timestamp and info types the option bytes are replaced by identifier and
        // sequence, each low byte first: identifier 0x1234 gives buf[4]=0x34 and buf[5]=0x12.
        switch (packet.getType()) {
        case ECHO_REPLY:
        case ECHO_REQUEST:
        case TIMESTAMP_REQUEST:
        case TIMESTAMP_REPLY:
        case INFO_REQUEST:
        case INFO_REPLY:
            raw.buf[4] = (byte) (packet.getIdentifier() & 0xFF);
            raw.buf[5] = (byte) ((packet.getIdentifier() & 0xFF00) >> 8);
            raw.buf[6] = (byte) (packet.getSequence() & 0xFF);
            raw.buf[7] = (byte) ((packet.getSequence() & 0xFF00) >> 8);
        }

        // The checksum field must be zero while the sum is computed. The result is then stored low
        // byte first, matching the byte order in which getCheckSum reads words.
        raw.buf[2] = 0;
        raw.buf[3] = 0;
        int cs = raw.getCheckSum();
        raw.buf[2] = (byte) (cs & 0xFF);
        raw.buf[3] = (byte) ((cs & 0xFF00) >> 8);
        super.send(raw);
        packet.setLength(raw.getLength() - 8);
    }

    public void send(RawPacket p)
            throws IOException {
        throw new IOException("can't send raw packets");
    }

    public synchronized void receive(ICMPPacket packet) throws IOException {
        super.receive(packet);
        byte[] buf = packet.getData();
        int len;
        // Anything shorter than the 8-byte header is rejected before any header field is read.
        if ((len = packet.getLength()) < 8) {
            throw new SocketException("Not a valid ICMP packet");
        }
        ICMPPacket.Type type = ICMPPacket.Type.findType(buf[0]);
        byte code = buf[1];
        packet.setType(type, code);
        for (int i = 0; i < 4; i++) {
            packet.option[i] = buf[i + 4];
        }
        switch (packet.getType()) {
        case ECHO_REPLY:
        case ECHO_REQUEST:
        case TIMESTAMP_REQUEST:
        case TIMESTAMP_REPLY:
        case INFO_REQUEST:
        case INFO_REPLY:
            // Checksum, identifier and sequence are decoded only for the same six types that send
            // writes them for; other types keep just the raw option bytes.
            packet.setChecksum(buf[2], buf[3]);
            packet.setIdentifier(buf[4], buf[5]);
            packet.setSequence(buf[6], buf[7]);
        }

        // Moves the payload to the start of the buffer in place; a 40-byte message leaves 32 bytes
        // at offsets 0 to 31 with length 32.
        for (int i = 0; i < len - 8; i++) {
            buf[i] = buf[i + 8];
        }
        packet.setLength(len - 8);
    }

    public void close() {
        super.close();
    }
}
