package com.oppo.bluetooth.obex;

import com.oppo.bluetooth.scoket.SocketOperation;
import com.oppo.bluetooth.tools.LogFactory;
import com.oppo.bluetooth.tools.LogWriter;
import com.oppo.bluetooth.tools.PerformanceHelper.ByteHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * OBEX client of the PBAP phonebook access profile on a SocketOperation.
 */
public class ObexOperationImpl implements ObexOperation {

    /** Receives the phonebook's Body chunks; returns false to abort the transfer. */
    public interface BodyListener {
        boolean onBody(byte[] body, boolean end) throws IOException;
    }

    private static final int OPCODE_CONNECT = 0x80;
    private static final int OPCODE_DISCONNECT = 0x81;
    private static final int OPCODE_GET_FINAL = 0x83;
    private static final int OPCODE_ABORT = 0xFF;

    private static final int RESPONSE_CONTINUE = 0x90;
    private static final int RESPONSE_SUCCESS = 0xA0;

    private static final int HEADER_NAME = 0x01;
    private static final int HEADER_TYPE = 0x42;
    private static final int HEADER_TARGET = 0x46;
    private static final int HEADER_BODY = 0x48;
    private static final int HEADER_END_OF_BODY = 0x49;
    private static final int HEADER_APP_PARAMETERS = 0x4C;
    private static final int HEADER_CONNECTION_ID = 0xCB;

    private static final int TAG_MAX_LIST_COUNT = 0x04;
    private static final int TAG_PHONEBOOK_SIZE = 0x08;

    /** PBAP target 796135f0-f0c5-11d8-0966-0800200c9a66 */
    private static final byte[] PBAP_TARGET = {
            (byte) 0x79, (byte) 0x61, (byte) 0x35, (byte) 0xf0, (byte) 0xf0, (byte) 0xc5,
            (byte) 0x11, (byte) 0xd8, (byte) 0x09, (byte) 0x66, (byte) 0x08, (byte) 0x00,
            (byte) 0x20, (byte) 0x0c, (byte) 0x9a, (byte) 0x66 };

    private static final String PHONEBOOK_NAME = "telecom/pb.vcf";
    private static final String PHONEBOOK_TYPE = "x-bt/phonebook";
    private static final int MAX_PACKET_LENGTH = 0xFFFE;

    private SocketOperation socket;
    private InputStream in;
    private OutputStream out;
    private byte[] connectionId;
    private BodyListener bodyListener;

    private LogWriter logWriter = LogFactory.getLogWriter();

    public ObexOperationImpl(SocketOperation socket) {
        this.socket = socket;
    }

    public void setBodyListener(BodyListener listener) {
        bodyListener = listener;
    }

    @Override
    public int setTarget(Object target) {
        socket.setTarget(target);
        return OBEX_ACTION_SUCCESS;
    }

    @Override
    public int connect() {
        if (socket.connect() != SocketOperation.SOCKET_ACTION_SUCCESS) {
            return OBEX_CONNECT_FAILED;
        }
        try {
            in = socket.getInputStream();
            out = socket.getOutputStream();
            ByteArrayOutputStream fields = new ByteArrayOutputStream();
            fields.write(0x10); // OBEX version 1.0
            fields.write(0x00); // flags
            fields.write(MAX_PACKET_LENGTH >> 8);
            fields.write(MAX_PACKET_LENGTH & 0xFF);
            writeHeader(fields, HEADER_TARGET, PBAP_TARGET);
            Response response = request(OPCODE_CONNECT, fields.toByteArray(), true);
            if (response.code != RESPONSE_SUCCESS) {
                return OBEX_CONNECT_FAILED;
            }
            connectionId = response.headers.get(HEADER_CONNECTION_ID);
            return OBEX_ACTION_SUCCESS;
        } catch (IOException e) {
            logWriter.writerLog("connect: " + e.getMessage(), LogWriter.DEBUG);
            return OBEX_CONNECT_FAILED;
        }
    }

    @Override
    public int getPhoneBookSize() {
        try {
            Response response = request(OPCODE_GET_FINAL, getHeaders(0), false);
            byte[] params = response.headers.get(HEADER_APP_PARAMETERS);
            if (response.code != RESPONSE_SUCCESS || params == null) {
                return OBEX_GET_PHONEBOOK_SIZE_FAILED;
            }
            // tag, length, value triplets
            for (int i = 0; i + 1 < params.length; i += 2 + ByteHelper.getUnsignedByteValue(params[i + 1])) {
                if (params[i] == TAG_PHONEBOOK_SIZE) {
                    return (ByteHelper.getUnsignedByteValue(params[i + 2]) << 8)
                            + ByteHelper.getUnsignedByteValue(params[i + 3]);
                }
            }
            return OBEX_GET_PHONEBOOK_SIZE_FAILED;
        } catch (IOException e) {
            logWriter.writerLog("getPhoneBookSize: " + e.getMessage(), LogWriter.DEBUG);
            return OBEX_GET_PHONEBOOK_SIZE_FAILED;
        }
    }

    @Override
    public int getPhoneBookVCF() {
        try {
            Response response = request(OPCODE_GET_FINAL, getHeaders(65535), false);
            while (response.code == RESPONSE_CONTINUE) {
                byte[] body = response.headers.get(HEADER_BODY);
                if (body != null && !bodyListener.onBody(body, false)) {
                    abort();
                    return OBEX_GET_FAILED;
                }
                response = request(OPCODE_GET_FINAL, connectionIdHeader(), false);
            }
            if (response.code != RESPONSE_SUCCESS) {
                return OBEX_GET_FAILED;
            }
            byte[] body = response.headers.get(HEADER_END_OF_BODY);
            bodyListener.onBody(body != null ? body : new byte[0], true);
            return OBEX_ACTION_SUCCESS;
        } catch (IOException e) {
            logWriter.writerLog("getPhoneBookVCF: " + e.getMessage(), LogWriter.DEBUG);
            return OBEX_GET_FAILED;
        }
    }

    @Override
    public int abort() {
        try {
            Response response = request(OPCODE_ABORT, connectionIdHeader(), false);
            return response.code == RESPONSE_SUCCESS ? OBEX_ACTION_SUCCESS : OBEX_ABORT_FAILED;
        } catch (IOException e) {
            logWriter.writerLog("abort: " + e.getMessage(), LogWriter.DEBUG);
            return OBEX_ABORT_FAILED;
        }
    }

    @Override
    public int disConnect() {
        try {
            Response response = request(OPCODE_DISCONNECT, connectionIdHeader(), false);
            return response.code == RESPONSE_SUCCESS ? OBEX_ACTION_SUCCESS : OBEX_DISCONNECT_FAILED;
        } catch (IOException e) {
            logWriter.writerLog("disConnect: " + e.getMessage(), LogWriter.DEBUG);
            return OBEX_DISCONNECT_FAILED;
        }
    }

    @Override
    public int close() {
        if (socket.disconnect() != SocketOperation.SOCKET_ACTION_SUCCESS) {
            return OBEX_STREAM_CLOSE_FAILED;
        }
        return OBEX_ACTION_SUCCESS;
    }

    private byte[] getHeaders(int maxListCount) throws IOException {
        ByteArrayOutputStream headers = new ByteArrayOutputStream();
        headers.write(connectionIdHeader());
        // Name: null terminated UTF-16
        writeHeader(headers, HEADER_NAME, (PHONEBOOK_NAME + "\0").getBytes("UTF-16BE"));
        writeHeader(headers, HEADER_TYPE, (PHONEBOOK_TYPE + "\0").getBytes("US-ASCII"));
        writeHeader(headers, HEADER_APP_PARAMETERS, new byte[] {
                TAG_MAX_LIST_COUNT, 2, (byte) (maxListCount >> 8), (byte) maxListCount });
        return headers.toByteArray();
    }

    private byte[] connectionIdHeader() {
        if (connectionId == null) {
            return new byte[0];
        }
        byte[] header = new byte[5];
        header[0] = (byte) HEADER_CONNECTION_ID;
        System.arraycopy(connectionId, 0, header, 1, 4);
        return header;
    }

    private static void writeHeader(ByteArrayOutputStream target, int id, byte[] value) {
        int length = value.length + 3;
        target.write(id);
        target.write(length >> 8);
        target.write(length & 0xFF);
        target.write(value, 0, value.length);
    }

    private static class Response {
        int code;
        HashMap<Integer, byte[]> headers = new HashMap<Integer, byte[]>();
    }

    /** Sends one packet and reads the response. */
    private Response request(int opcode, byte[] fields, boolean connect) throws IOException {
        int length = fields.length + 3;
        byte[] packet = new byte[length];
        packet[0] = (byte) opcode;
        packet[1] = (byte) (length >> 8);
        packet[2] = (byte) length;
        System.arraycopy(fields, 0, packet, 3, fields.length);
        out.write(packet);
        out.flush();

        int code = read();
        int responseLength = (read() << 8) + read();
        byte[] data = new byte[responseLength - 3];
        for (int n = 0; n < data.length; ) {
            int count = in.read(data, n, data.length - n);
            if (count < 0) {
                throw new IOException("connection closed");
            }
            n += count;
        }
        logWriter.writerLog("request " + Integer.toHexString(opcode) + " -> " + Integer.toHexString(code),
                LogWriter.DEBUG);

        Response response = new Response();
        response.code = code;
        // a CONNECT response has version, flags and max packet length before its headers
        int i = connect ? 4 : 0;
        while (i < data.length) {
            int id = ByteHelper.getUnsignedByteValue(data[i]);
            int size;
            int start;
            switch (id >> 6) {
                case 0: // unicode text
                case 1: // byte sequence
                    size = (ByteHelper.getUnsignedByteValue(data[i + 1]) << 8)
                            + ByteHelper.getUnsignedByteValue(data[i + 2]) - 3;
                    start = i + 3;
                    break;
                case 2: // one byte
                    size = 1;
                    start = i + 1;
                    break;
                default: // four bytes
                    size = 4;
                    start = i + 1;
                    break;
            }
            byte[] value = new byte[size];
            System.arraycopy(data, start, value, 0, size);
            response.headers.put(id, value);
            i = start + size;
        }
        return response;
    }

    private int read() throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new IOException("connection closed");
        }
        return b;
    }
}
