// Stands in for a LuPi LED light: the device at the far end of the RFCOMM socket the app opens.
// It speaks the device side of the byte protocol of com.dalvolix.lupicgi (one request byte, then
// the command's own status bytes and data, 4-byte numbers big-endian), keeps what it is told and
// answers from that state and from the seconds since it was powered on.
package com.dalvolix.host;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class Light {

    /** One command the light heard, with its decoded arguments. */
    public static final class Heard {
        public final String command;
        public final int[] args;

        Heard(String command, int... args) {
            this.command = command;
            this.args = args;
        }

        @Override
        public String toString() {
            StringBuilder s = new StringBuilder(command).append('(');
            for (int i = 0; i < args.length; i++) {
                s.append(i > 0 ? ", " : "").append(args[i]);
            }
            return s.append(')').toString();
        }
    }

    /** The four bytes a host logs in with. */
    private static final byte[] KEY = { 0x29, 0x04, 0x19, 0x38 };

    /** Bluetooth class of device the lights announce (minor and major class bits). */
    static final int DEVICE_CLASS = 0x08F4;

    // file codes of the light's own files
    static final int FILE_ICON = 0;
    static final int FILE_INDEX = 3;
    static final int FILE_INFO = 8;
    static final int FILE_TAG = 9;

    public final String address;
    public final String name;
    public final String product;
    public final String type;

    private final Map<Integer, byte[]> files = new HashMap<>();
    private final byte[] version;
    private final List<Heard> heard = Collections.synchronizedList(new ArrayList<Heard>());
    private final List<Session> sessions = new ArrayList<>();

    // state, guarded by this
    private long poweredAt = -1;
    private int option;
    private final int[] levels = new int[256];
    private final int[] line = new int[6];
    private int[] forced;

    /**
     * @param address Bluetooth address, e.g. "00:1A:FF:09:03:01"
     * @param name    Bluetooth name, also the name in the light's info file
     * @param product product id (the protocol line of the info file)
     * @param type    type line of the info file
     * @param rgb     colour of the light's icon
     */
    public Light(String address, String name, String product, String type, int rgb) {
        this.address = address;
        this.name = name;
        this.product = product;
        this.type = type;
        this.version = "V1.02.0311".getBytes(StandardCharsets.US_ASCII);
        files.put(FILE_ICON, png(48, rgb));
        // the index: one chain, chain 0 (the icon), made of file 0 alone
        files.put(FILE_INDEX, ByteBuffer.allocate(16).putInt(1).putInt(0).putInt(FILE_ICON).putInt(-1).array());
        files.put(FILE_INFO, (name + "\n" + type + "\n" + product).getBytes(StandardCharsets.UTF_8));
        // the tag names the revision of the files above
        CRC32 crc = new CRC32();
        for (int code : new int[] { FILE_ICON, FILE_INDEX, FILE_INFO }) {
            crc.update(files.get(code));
        }
        files.put(FILE_TAG, String.format("R%08X", crc.getValue()).getBytes(StandardCharsets.US_ASCII));
    }

    // ---- power

    public synchronized void powerOn() {
        if (poweredAt < 0) {
            poweredAt = System.nanoTime();
        }
    }

    /** Switching off drops every connection the light has. */
    public void powerOff() {
        List<Session> open;
        synchronized (this) {
            poweredAt = -1;
            open = new ArrayList<>(sessions);
        }
        for (Session s : open) {
            s.end();
        }
    }

    public synchronized boolean isPowered() {
        return poweredAt >= 0;
    }

    /** Whole seconds since the light was powered on, -1 while off. */
    public synchronized int secondsOn() {
        return poweredAt < 0 ? -1 : (int) ((System.nanoTime() - poweredAt) / 1_000_000_000L);
    }

    /** Busy while it starts up, its first half second after power-on. */
    synchronized boolean busy() {
        return poweredAt >= 0 && System.nanoTime() - poweredAt < 500_000_000L;
    }

    // ---- what it was told

    public List<Heard> heard() {
        synchronized (heard) {
            return new ArrayList<>(heard);
        }
    }

    /** The commands heard with this name, in order. */
    public List<Heard> heard(String command) {
        List<Heard> found = new ArrayList<>();
        for (Heard h : heard()) {
            if (h.command.equals(command)) {
                found.add(h);
            }
        }
        return found;
    }

    public synchronized int option() {
        return option;
    }

    /** Level of a bank as set by setLightLevel (bank 4: white). */
    public synchronized int level(int bank) {
        return levels[bank & 0xFF];
    }

    /** Line control as last set: st0, st1 (mode), st2 (level), then the three channels. */
    public synchronized int[] line() {
        return line.clone();
    }

    /** True unless setLedOn forced the output to fixed values (setLedOff releases it). */
    public synchronized boolean lit() {
        return forced == null;
    }

    @Override
    public String toString() {
        return name + " (" + address + ", " + product + ")";
    }

    // ---- connections

    /**
     * Takes a connection: reads the host's bytes from commands, writes its answers to answers.
     * Refused (null) while the light is off.
     */
    Session accept(InputStream commands, Answers answers, Runnable drop) {
        Session s = new Session(commands, answers, drop);
        synchronized (this) {
            if (poweredAt < 0) {
                return null;
            }
            sessions.add(s);
        }
        Thread t = new Thread(s, "light " + name);
        t.setDaemon(true);
        t.start();
        return s;
    }

    /** The light's end of one connection. */
    final class Session implements Runnable {
        private final InputStream in;
        private final Answers out;
        private final Runnable drop;
        private final AtomicBoolean open = new AtomicBoolean(true);
        private boolean loggedIn;

        Session(InputStream in, Answers out, Runnable drop) {
            this.in = in;
            this.out = out;
            this.drop = drop;
        }

        void end() {
            if (open.getAndSet(false)) {
                out.close();
                drop.run();
            }
        }

        @Override
        public void run() {
            try {
                while (open.get()) {
                    int op = next(0);
                    if (op < 0) {
                        break;
                    }
                    serve(op);
                }
            } catch (IOException e) {
                // the connection is gone
            } finally {
                synchronized (Light.this) {
                    sessions.remove(this);
                }
                end();
            }
        }

        /** The next byte from the host; -1 when the connection ends or, with a timeout, none came. */
        private int next(long timeoutMillis) throws IOException {
            long deadline = System.nanoTime() + timeoutMillis * 1_000_000L;
            while (open.get()) {
                // available() first: the pipe's read() would fail once the host's writing thread ends
                if (in.available() > 0) {
                    return in.read();
                }
                if (timeoutMillis > 0 && System.nanoTime() > deadline) {
                    return -1;
                }
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    return -1;
                }
            }
            return -1;
        }

        /** count bytes of a command's data; null if the host stopped sending. */
        private byte[] read(int count) throws IOException {
            byte[] b = new byte[count];
            for (int i = 0; i < count; i++) {
                int v = next(5000);
                if (v < 0) {
                    return null;
                }
                b[i] = (byte) v;
            }
            return b;
        }

        private void answer(int... bytes) {
            byte[] b = new byte[bytes.length];
            for (int i = 0; i < b.length; i++) {
                b[i] = (byte) bytes[i];
            }
            out.feed(b);
        }

        private void answer(byte[] bytes) {
            out.feed(bytes);
        }

        private void hear(String command, int... args) {
            heard.add(new Heard(command, args));
        }

        private void serve(int op) throws IOException {
            // nop, reset and login are taken at any time; the rest only after a login
            switch (op) {
                case 254:
                    hear("nop");
                    return;
                case 35:
                    hear("reset");
                    return;
                case 0: {
                    answer(0);
                    byte[] key = read(4);
                    if (key == null) {
                        return;
                    }
                    loggedIn = Arrays.equals(key, KEY);
                    hear("login", loggedIn ? 1 : 0);
                    answer(loggedIn ? 0 : 0xFF);
                    return;
                }
                default:
                    break;
            }
            if (!loggedIn) {
                hear("refused", op);
                answer(0xFF);
                return;
            }
            byte[] b;
            switch (op) {
                case 0x01: { // read a file by code: ready, code, status, count, data
                    answer(0);
                    if ((b = read(4)) == null) {
                        return;
                    }
                    int code = ByteBuffer.wrap(b).getInt();
                    byte[] data = files.get(code);
                    hear("getFile", code);
                    if (data == null) {
                        answer(0xFF);
                    } else {
                        answer(0);
                        answer(ByteBuffer.allocate(4).putInt(data.length).array());
                        answer(data);
                    }
                    return;
                }
                case 113: { // option, no reply after the value
                    answer(0);
                    if ((b = read(1)) == null) {
                        return;
                    }
                    synchronized (Light.this) {
                        option = b[0] & 0xFF;
                    }
                    hear("sysOptCtrl", b[0] & 0xFF);
                    return;
                }
                case 39: // busy check: 0xFE while busy
                    hear("checkBusy");
                    answer(busy() ? 0xFE : 0x00);
                    return;
                case 255: // version: ten bytes
                    hear("getVersion");
                    answer(0);
                    answer(version);
                    return;
                case 23: // seconds since power-on
                    hear("getPowerOnTime");
                    answer(0);
                    answer(ByteBuffer.allocate(4).putInt(secondsOn()).array());
                    return;
                case 82: { // light level of a bank
                    answer(0);
                    if ((b = read(2)) == null) {
                        return;
                    }
                    synchronized (Light.this) {
                        levels[b[0] & 0xFF] = b[1] & 0xFF;
                    }
                    hear("setLightLevel", b[0] & 0xFF, b[1] & 0xFF);
                    answer(0);
                    return;
                }
                case 0x34: { // global switch
                    answer(0);
                    if ((b = read(1)) == null) {
                        return;
                    }
                    hear("setKeyGlobalSwitch", b[0] & 0xFF);
                    answer(0);
                    return;
                }
                case 0x40: { // force the LED output to fixed values
                    answer(0);
                    if ((b = read(3)) == null) {
                        return;
                    }
                    int[] v = { b[0] & 0xFF, b[1] & 0xFF, b[2] & 0xFF };
                    synchronized (Light.this) {
                        forced = v;
                    }
                    hear("setLedOn", v);
                    answer(0);
                    return;
                }
                case 0x41: { // release the forced output
                    answer(0);
                    if ((b = read(1)) == null) {
                        return;
                    }
                    synchronized (Light.this) {
                        forced = null;
                    }
                    hear("setLedOff", b[0] & 0xFF);
                    answer(0);
                    return;
                }
                case 0xF8: { // line control: st0 st1 st2, then the three channels last to first
                    answer(0);
                    if ((b = read(7)) == null) {
                        return;
                    }
                    int[] v = { b[1] & 0xFF, b[2] & 0xFF, b[3] & 0xFF, b[6] & 0xFF, b[5] & 0xFF, b[4] & 0xFF };
                    synchronized (Light.this) {
                        System.arraycopy(v, 0, line, 0, v.length);
                    }
                    hear("setLedLineCtrl", v);
                    answer(0);
                    return;
                }
                case 0x57: { // schedule parameters: 8-byte header (repeat, type, form, 0, length), body
                    answer(0);
                    byte[] head = read(8);
                    if (head == null || (b = read(head[7] & 0xFF)) == null) {
                        return;
                    }
                    int repeat = ByteBuffer.wrap(head).getInt();
                    int[] param;
                    if (head[5] == 0) { // a program id
                        param = new int[] { ((b[0] & 0xFF) << 8) | (b[1] & 0xFF) };
                    } else { // a colour: bulb level, r, g, b, w
                        param = new int[] { b[0] & 0xFF, b[1] & 0xFF, b[2] & 0xFF, b[3] & 0xFF, b[4] & 0xFF };
                    }
                    int[] args = new int[param.length + 1];
                    args[0] = repeat;
                    System.arraycopy(param, 0, args, 1, param.length);
                    hear("setScheduleParam", args);
                    answer(0);
                    return;
                }
                case 0x55: { // schedule go with first, on, off and a channel byte; all zero stops it
                    answer(0);
                    if ((b = read(13)) == null) {
                        return;
                    }
                    ByteBuffer bb = ByteBuffer.wrap(b);
                    int first = bb.getInt();
                    int on = bb.getInt();
                    int off = bb.getInt();
                    int channel = b[12] & 0xFF;
                    boolean go = first != 0 || on != 0 || off != 0;
                    if (go) {
                        hear("scheduleGo", channel, first, on, off);
                    } else {
                        hear("scheduleOff", channel);
                    }
                    answer(0);
                    return;
                }
                case 37: { // play a program: 4-byte program id, channel byte
                    answer(0);
                    if ((b = read(5)) == null) {
                        return;
                    }
                    int id = ByteBuffer.wrap(b).getInt();
                    hear("playInst", id, b[4] & 0xFF);
                    answer(0);
                    return;
                }
                default:
                    hear("unknown", op);
            }
        }
    }

    /** The bytes the light sends back: the input stream the app reads from its socket. */
    static final class Answers extends InputStream {
        private byte[] buf = new byte[256];
        private int start;
        private int end;
        private boolean closed;

        synchronized void feed(byte[] b) {
            if (closed) {
                return;
            }
            if (end + b.length > buf.length) {
                byte[] n = new byte[Math.max(buf.length * 2, end - start + b.length)];
                System.arraycopy(buf, start, n, 0, end - start);
                end -= start;
                start = 0;
                buf = n;
            }
            System.arraycopy(b, 0, buf, end, b.length);
            end += b.length;
            notifyAll();
        }

        @Override
        public synchronized void close() {
            closed = true;
            notifyAll();
        }

        @Override
        public synchronized int available() throws IOException {
            if (closed && start == end) {
                throw new IOException("connection reset by the light");
            }
            return end - start;
        }

        @Override
        public synchronized int read() throws IOException {
            while (start == end) {
                if (closed) {
                    return -1;
                }
                try {
                    wait();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            return buf[start++] & 0xFF;
        }

        @Override
        public synchronized int read(byte[] b, int off, int len) throws IOException {
            if (len == 0) {
                return 0;
            }
            int first = read();
            if (first < 0) {
                return -1;
            }
            b[off] = (byte) first;
            int n = Math.min(len - 1, end - start);
            System.arraycopy(buf, start, b, off + 1, n);
            start += n;
            return n + 1;
        }
    }

    /** A plain square PNG image of the given colour, the light's icon file. */
    static byte[] png(int size, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < size; y++) {
                raw.write(0); // filter: none
                for (int x = 0; x < size; x++) {
                    raw.write(rgb >> 16);
                    raw.write(rgb >> 8);
                    raw.write(rgb);
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                d.write(raw.toByteArray());
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
            chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
            chunk(png, "IDAT", z.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(OutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
