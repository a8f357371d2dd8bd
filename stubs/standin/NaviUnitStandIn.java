// Stand-in for the car navigation unit (a device, not rebuilt): it links to the app over the app's
// own packet protocol (util.net.packet), sends its version and UDP test packets, and prints one line
// for each packet the app sends it. Start: NaviUnitStandIn [phoneAddress] [ownAddress]; then type
// "mute" to stop the test packets or "close" to close the link as a unit that is switched off. It runs
// until its link is closed, whether or not it has a standard input.
package standin;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NaviUnitStandIn {
    public static final int TCP_PORT = 20030;
    public static final int UDP_PORT = 10010;
    public static final String MODEL = "NAVI-STANDIN";

    public final List<String> lines = new CopyOnWriteArrayList<>();
    private final InetAddress phone;
    private final InetAddress own;
    private volatile boolean muted = false;
    private volatile boolean closed = false;
    private Socket socket;
    private DatagramSocket udp;
    private Thread reader;

    public NaviUnitStandIn(String phoneAddress, String ownAddress) throws IOException {
        phone = InetAddress.getByName(phoneAddress);
        own = InetAddress.getByName(ownAddress);
    }

    public static void main(String[] args) throws Exception {
        NaviUnitStandIn unit = new NaviUnitStandIn(args.length > 0 ? args[0] : "127.0.0.1",
                args.length > 1 ? args[1] : "127.0.0.2");
        unit.start(60000);
        Thread commands = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            try {
                for (String command; (command = in.readLine()) != null; ) {
                    if (command.trim().equals("mute")) unit.mute();
                    if (command.trim().equals("close")) unit.close();
                }
            } catch (IOException e) {
                // no more commands; the link stays until it is closed
            }
        }, "navi-commands");
        commands.setDaemon(true);
        commands.start();
        unit.reader.join();
    }

    /** Connects to the app's TCP server, retrying until it listens or the wait runs out. */
    public void start(long waitMillis) throws IOException, InterruptedException {
        long until = System.currentTimeMillis() + waitMillis;
        while (true) {
            try {
                socket = new Socket();
                socket.bind(new InetSocketAddress(own, 0));
                socket.connect(new InetSocketAddress(phone, TCP_PORT), 1000);
                break;
            } catch (IOException e) {
                socket.close();
                if (System.currentTimeMillis() > until) throw e;
                Thread.sleep(200);
            }
        }
        log("LINKED " + phone.getHostAddress());
        send(versionPacket());
        udp = new DatagramSocket(new InetSocketAddress(own, 0));
        Thread keepAlive = new Thread(this::sendTestPackets, "navi-keepalive");
        keepAlive.setDaemon(true);
        keepAlive.start();
        reader = new Thread(this::readPackets, "navi-reader");
        reader.setDaemon(true);
        reader.start();
    }

    public void mute() {
        muted = true;
        log("MUTED");
    }

    public void close() throws IOException {
        closed = true;
        socket.close();
        udp.close();
        log("CLOSED");
    }

    private void log(String line) {
        lines.add(line);
        System.out.println(line);
    }

    private synchronized void send(byte[] packet) throws IOException {
        OutputStream out = socket.getOutputStream();
        out.write(packet);
        out.flush();
    }

    /** 16-byte header "ESV_", msgType 1, sequence number, total length; then type, flag, payload. */
    static byte[] packet(int type, int flag, byte[] payload) {
        ByteBuffer buffer = ByteBuffer.allocate(18 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put("ESV_".getBytes(StandardCharsets.US_ASCII)).putInt(1).putInt(0).putInt(18 + payload.length);
        buffer.put((byte) type).put((byte) flag).put(payload);
        return buffer.array();
    }

    /** Version packet: version byte, system version, OS version, boot version, then the model name. */
    static byte[] versionPacket() {
        byte[] name = MODEL.getBytes(StandardCharsets.UTF_16LE);
        ByteBuffer payload = ByteBuffer.allocate(17 + name.length).order(ByteOrder.LITTLE_ENDIAN);
        payload.put((byte) 1).putInt(0x020103).putInt(0x010200).putInt(0x000907).putInt(name.length).put(name);
        return packet(4, 0, payload.array());
    }

    private void sendTestPackets() {
        ByteBuffer payload = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        payload.putInt(4).put("TEST".getBytes(StandardCharsets.US_ASCII));
        byte[] test = packet(1, -1, payload.array());
        while (!closed) {
            try {
                if (!muted) udp.send(new DatagramPacket(test, test.length, phone, UDP_PORT));
                Thread.sleep(1000);
            } catch (IOException | InterruptedException e) {
                return;
            }
        }
    }

    private void readPackets() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] header = new byte[16];
            while (true) {
                in.readFully(header);
                int total = ByteBuffer.wrap(header, 12, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                byte[] body = new byte[total - 16];
                in.readFully(body);
                log(describe(ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN)));
                if (body[0] == 4) send(versionPacket());
            }
        } catch (IOException e) {
            if (!closed) log("DISCONNECTED");
        }
    }

    static String describe(ByteBuffer body) {
        int type = body.get();
        int flag = body.get();
        if (type == 2 && flag == 1) {
            String[] commands = {"START", "STOP", "END"};
            int code = body.get();
            return "COMMAND " + (code >= 0 && code < commands.length ? commands[code] : String.valueOf(code));
        }
        if (type == 2 && flag == 2) {
            body.getInt();
            body.getInt();
            return "FRAME " + body.getInt() + " bytes";
        }
        if (type == 3) {
            double latitude = body.getDouble();
            double longitude = body.getDouble();
            byte[] text = new byte[body.getInt()];
            body.get(text);
            return "POSITION " + new String(text, StandardCharsets.UTF_16LE) + " " + latitude + " " + longitude;
        }
        if (type == 4) {
            return "STATUS";
        }
        return "PACKET type " + type + " flag " + flag;
    }
}
