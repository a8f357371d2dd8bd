/*
 * Announces this device on the local network by sending UDP broadcasts to port 10010 every 2.5
 * seconds from a background thread started in the constructor. The run loop first finds a local
 * IPv4 address on a wlan0, eth0 or ap0 interface and that interface's broadcast address, retrying
 * until both exist. Each cycle it then sends an announcement packet and a test packet. It also
 * walks the TCP client list, stamping the time on hosts marked connected and clearing their flag,
 * so a host must be marked again before its next stamp. The thread object itself is the monitor
 * used for pausing and resuming.
 */
package kr.co.valsator.navi.mediasharing.util.net;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import kr.co.valsator.navi.mediasharing.data.HostInfo;
import kr.co.valsator.navi.mediasharing.data.Packet;
import kr.co.valsator.navi.mediasharing.util.net.packet.CombinedPacket;

/**
 * 브로드 케스트를 이용하여 모바일 장비 자신을 타인에게 알리는 기능을 한다.
 * 프로세스를 시작시 IP체크를 하여 브로드캐스트 IP를 알아내야 한다.
 */
public class BroadcastSender implements Runnable {

    /**
     * Shared instance created lazily by getInstance; stop clears it, so the next getInstance
     * builds a new sender with a new thread.
     */
    private static BroadcastSender instance;

    private InetAddress localAddress = null;
    private InetAddress broadcastAddress = null;
    private Thread thread = null;
    private boolean paused = false;
    private boolean stopped = false;

    /**
     * Creates and starts the broadcast thread at once, so each new instance begins sending; thread
     * is assigned before start, so run can use it as its monitor.
     */
    public BroadcastSender() {
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Returns the shared sender, creating and thereby starting one if none exists or the last one
     * was stopped.
     */
    public static BroadcastSender getInstance() {
        if (instance == null) {
            instance = new BroadcastSender();
        }
        return instance;
    }

    /**
     * 해당 아이피 주소로 BroadcastAddress를 찾는다.
     *
     * @param local : 해당 장비의 아이피 주소
     * @return 브로드 캐스트 주소  (Ex; 192.168.1.255)
     */
    protected InetAddress findBroadcastAddress(InetAddress local) {
        // Returns the first IPv4 broadcast address of the interface holding local; getBroadcast
        // yields null for IPv6 entries, which the instanceof test skips. A null local, no such
        // address, or any exception, including no interface found for local, gives null, which
        // makes run retry.
        if (local != null) {
            try {
                NetworkInterface interface1 =
                        NetworkInterface.getByInetAddress(local);
                List<InterfaceAddress> addrList = interface1.getInterfaceAddresses();

                for (InterfaceAddress elem : addrList) {
                    InetAddress ipv4Addr = elem.getBroadcast();
                    if (ipv4Addr instanceof Inet4Address) {
                        return ipv4Addr;
                    }
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Clears both flags and wakes run if it is waiting on the thread monitor; notify must be
     * called while holding that monitor, hence the synchronized block.
     */
    public void resume() {
        try {
            synchronized (thread) {
                stopped = false;
                paused = false;
                thread.notify();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the loop: the interrupt breaks run out of its sleep or wait with an
     * InterruptedException, which the outer catch takes before the socket is closed.
     */
    public void stop() {
        stopped = true;
        if (thread != null) {
            thread.interrupt();
        }
        instance = null;
    }

    /**
     * 해당장비의 IP Address를 알아낸다.
     *
     * @return 해당 장비의 IP Address;
     */
    protected InetAddress findLocalAddress() {
        // Scans all interfaces and returns the first non-loopback IPv4 address on one whose
        // display name contains wlan0, eth0 or ap0; null if there is none or on error.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface nif = en.nextElement();
                for (Enumeration<InetAddress> inet = nif.getInetAddresses(); inet.hasMoreElements(); ) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress()) {
                        if (nif.getDisplayName().contains("wlan0") ||
                                nif.getDisplayName().contains("eth0") ||
                                nif.getDisplayName().contains("ap0")) {
                            if (ip instanceof Inet4Address) {
                                return ip;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void run() {

        byte[] data;

        DatagramSocket socket = null;
        try {
            // The announcement packet is built once with body type 1 and flag 1; only its sequence
            // number changes per cycle.
            CombinedPacket cPacket = new CombinedPacket();

            cPacket.body.setHeader((byte) 1, (byte) 1);

            socket = new DatagramSocket();
            while (!stopped) {
                synchronized (thread) {
                    if (paused) {
                        thread.wait();
                    }
                }
                // Once both addresses are found they are kept for the rest of this sender's life,
                // so the lookups run only until the first success.
                if (localAddress == null || broadcastAddress == null) {
                    if (localAddress == null) localAddress = findLocalAddress();
                    if (broadcastAddress == null) broadcastAddress = findBroadcastAddress(localAddress);
                    // Without both addresses there is nowhere to send, so wait 2.5 seconds and try
                    // again.
                    if (localAddress == null || broadcastAddress == null) {
                        Log.e("BROADCAST", "Retry Get BrodCast IP");
                        thread.sleep(2500);
                        continue;
                    }
                }
                // Every announcement gets a new sequence number.
                cPacket.header.sequenceNo = Packet.nextSequence();
                try {
                    data = cPacket.toBuffer().array();
                    socket.send(new DatagramPacket(data, data.length, broadcastAddress, 10010));

                    // The test packet has type 1 with flag -1, which is the combination
                    // UdpReceiver on port 10010 takes as a sign of life from the sending host.
                    PacketBuilder builder = new PacketBuilder();
                    byte[] test = builder.buildTestPacket();
                    socket.send(new DatagramPacket(test, test.length, broadcastAddress, 10010));

                    Vector<HostInfo> hosts = TcpClientManager.getInstance().getClients();
                    for (HostInfo host : hosts) {
                        if (host.isConnected()) { // 이전 신호 들어온 것이 있었면
                            // A host with no address has not yet had its version info stored by
                            // TcpReceiver, so a status packet is sent again to every client.
                            if (host.getAddress() == null || host.getAddress().equals("")) {
                                builder.sendToAll(builder.buildStatus());
                            }
                            // Restarts the host's 30-second window and clears the flag;
                            // UdpReceiver's check removes hosts whose stamp is 30 seconds old or
                            // older, so a host must be marked connected again to get a new stamp.
                            host.setTimestamp(System.currentTimeMillis());
                            host.setConnected(false); // 타임 염두높고 다시 개별 접속 체크 한다.
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.d("BROADCAST", "2500 Sec!!!" + cPacket.header.sequenceNo);

                // An interrupt from stop throws here and leaves the loop through the outer catch.
                thread.sleep(2500);
            }
        } catch (Exception e) {
            Log.e("BROADCAST", "Exception");
        } finally {
            if (socket != null && !socket.isClosed()) {
                socket.close();
            }
        }
        Log.d("BROADCAST", "DEBUG________________________BROADCAST END");
    }
}
