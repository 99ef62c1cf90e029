// Stand-in for the other phone (the device): a PBAP server speaking OBEX over the two streams of
// a Bluetooth socket, serving the phonebook telecom/pb.vcf from a .vcf file it is given.
package com.oppo.bluetooth.phone;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class PbapPhoneStandIn {

    private static final byte[] PBAP_TARGET = {
            (byte) 0x79, (byte) 0x61, (byte) 0x35, (byte) 0xf0, (byte) 0xf0, (byte) 0xc5,
            (byte) 0x11, (byte) 0xd8, (byte) 0x09, (byte) 0x66, (byte) 0x08, (byte) 0x00,
            (byte) 0x20, (byte) 0x0c, (byte) 0x9a, (byte) 0x66 };
    private static final byte[] CONNECTION_ID = { 0, 0, 0, 1 };
    /** Bytes of the phonebook in one Body header. */
    private static final int BODY_CHUNK = 64;

    private final byte[] phonebook;
    private final int cardCount;
    private byte[] pending; // rest of the phonebook of a running GET
    private int sent;
    private boolean hold;
    private volatile boolean aborted;

    public PbapPhoneStandIn(File vcf) throws IOException {
        phonebook = Files.readAllBytes(vcf.toPath());
        String text = new String(phonebook, StandardCharsets.ISO_8859_1).toUpperCase();
        int count = 0;
        for (int i = text.indexOf("BEGIN:VCARD"); i >= 0; i = text.indexOf("BEGIN:VCARD", i + 1)) {
            count++;
        }
        cardCount = count;
    }

    /**
     * Serves the client on its own long-lived thread: reads requests from what the client writes,
     * writes the responses into what the client reads. Ends on DISCONNECT or a broken stream.
     */
    public void attach(final InputStream requests, final OutputStream responses) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DataInputStream in = new DataInputStream(requests);
                    boolean connected = true;
                    while (connected) {
                        int opcode = in.readUnsignedByte();
                        byte[] data = new byte[in.readUnsignedShort() - 3];
                        in.readFully(data);
                        connected = opcode != 0x81;
                        responses.write(respond(opcode, data));
                        responses.flush();
                    }
                } catch (IOException | InterruptedException e) {
                    // the client went away
                }
            }
        }, "PbapPhoneStandIn");
        thread.setDaemon(true);
        thread.start();
    }

    /** The phone holds its phonebook answer (the user has not allowed access yet) until release(). */
    public synchronized void holdCards() {
        hold = true;
    }

    public synchronized void release() {
        hold = false;
        notifyAll();
    }

    /** Whether the client aborted a transfer. */
    public boolean aborted() {
        return aborted;
    }

    private byte[] respond(int opcode, byte[] data) throws IOException, InterruptedException {
        switch (opcode) {
            case 0x80: { // CONNECT: version, flags, max packet length, then headers
                byte[] target = header(data, 4, 0x46);
                if (!Arrays.equals(target, PBAP_TARGET)) {
                    return packet(0xC0, new byte[0]); // Bad Request
                }
                ByteArrayOutputStream fields = new ByteArrayOutputStream();
                fields.write(new byte[] { 0x10, 0x00, (byte) 0xFF, (byte) 0xFE });
                fields.write(0xCB);
                fields.write(CONNECTION_ID);
                writeHeader(fields, 0x4A, PBAP_TARGET); // Who
                return packet(0xA0, fields.toByteArray());
            }
            case 0x83:
            case 0x03: { // GET
                byte[] name = header(data, 0, 0x01);
                if (name != null) {
                    String path = new String(name, StandardCharsets.UTF_16BE).replace("\0", "");
                    if (!"telecom/pb.vcf".equals(path)) {
                        return packet(0xC4, new byte[0]); // Not Found
                    }
                    if (maxListCount(header(data, 0, 0x4C)) == 0) {
                        ByteArrayOutputStream fields = new ByteArrayOutputStream();
                        writeHeader(fields, 0x4C, new byte[] {
                                0x08, 2, (byte) (cardCount >> 8), (byte) cardCount }); // PhonebookSize
                        return packet(0xA0, fields.toByteArray());
                    }
                    synchronized (this) {
                        while (hold) {
                            wait();
                        }
                    }
                    pending = phonebook;
                    sent = 0;
                }
                if (pending == null) {
                    return packet(0xC0, new byte[0]);
                }
                int n = Math.min(BODY_CHUNK, pending.length - sent);
                boolean last = sent + n == pending.length;
                ByteArrayOutputStream fields = new ByteArrayOutputStream();
                writeHeader(fields, last ? 0x49 : 0x48, Arrays.copyOfRange(pending, sent, sent + n));
                sent += n;
                if (last) {
                    pending = null;
                }
                return packet(last ? 0xA0 : 0x90, fields.toByteArray());
            }
            case 0xFF: // ABORT
                pending = null;
                aborted = true;
                return packet(0xA0, new byte[0]);
            case 0x81: // DISCONNECT
                return packet(0xA0, new byte[0]);
            default:
                return packet(0xD1, new byte[0]); // Not Implemented
        }
    }

    /** MaxListCount of the application parameters (65535 when absent). */
    private static int maxListCount(byte[] params) {
        for (int i = 0; params != null && i + 1 < params.length; i += 2 + (params[i + 1] & 0xFF)) {
            if (params[i] == 0x04) {
                return ((params[i + 2] & 0xFF) << 8) + (params[i + 3] & 0xFF);
            }
        }
        return 65535;
    }

    /** The value of header id in data from offset on, or null. */
    private static byte[] header(byte[] data, int offset, int id) {
        int i = offset;
        while (i < data.length) {
            int hid = data[i] & 0xFF;
            int start;
            int size;
            if (hid >> 6 < 2) {
                size = ((data[i + 1] & 0xFF) << 8) + (data[i + 2] & 0xFF) - 3;
                start = i + 3;
            } else {
                size = hid >> 6 == 2 ? 1 : 4;
                start = i + 1;
            }
            if (hid == id) {
                return Arrays.copyOfRange(data, start, start + size);
            }
            i = start + size;
        }
        return null;
    }

    private static void writeHeader(ByteArrayOutputStream target, int id, byte[] value) {
        int length = value.length + 3;
        target.write(id);
        target.write(length >> 8);
        target.write(length);
        target.write(value, 0, value.length);
    }

    private static byte[] packet(int code, byte[] fields) {
        int length = fields.length + 3;
        byte[] packet = new byte[length];
        packet[0] = (byte) code;
        packet[1] = (byte) (length >> 8);
        packet[2] = (byte) length;
        System.arraycopy(fields, 0, packet, 3, fields.length);
        return packet;
    }
}
