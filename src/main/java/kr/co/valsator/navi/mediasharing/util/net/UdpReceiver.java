/*
 * Listens on UDP port 10010 for packets from navigation devices and uses them to track which TCP
 * clients are still alive. A test packet, type 1 with flag -1, from an address not ending in .1
 * marks the TCP client with the same remote address as connected. A handler check every 2.5
 * seconds removes clients whose timestamp is 30 seconds old or older; BroadcastSender renews the
 * stamp of marked clients, so only clients that keep sending stay. When the last client goes,
 * mirroring stops, the current screen is told and the link manager is reset.
 */
package kr.co.valsator.navi.mediasharing.util.net;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import kr.co.valsator.navi.mediasharing.data.HostInfo;
import kr.co.valsator.navi.mediasharing.data.NetLinkManager;
import kr.co.valsator.navi.mediasharing.util.DeviceUtil;
import kr.co.valsator.navi.mediasharing.util.net.packet.ControlPacket;
import kr.co.valsator.navi.mediasharing.util.net.packet.HeaderPacket;

/**
 * 내비게이션에서 보내는 데이터를 받아서 처리한다.
 */
public class UdpReceiver extends Thread {

    /**
     * Bound once in run and closed by stopReceiving, which is what ends a blocking receive.
     */
    private DatagramSocket socket = null;
    private DatagramPacket packet = null;
    private boolean running = false;
    private Context context;

    public UdpReceiver(Context context) {
        this.context = context;
    }

    /**
     * Must be declared before handler, whose initializer passes it to the Handler; field
     * initializers run in order, so the reverse order would pass null.
     */
    Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Counts are taken before and after so the teardown below runs only on the
                    // change from some clients to none.
                    int beforeSize = TcpClientManager.getInstance().getClients().size();
                    Vector<HostInfo> hostList = TcpClientManager.getInstance().getClients();


                    // Iterates a copy, so removing from the real list inside the loop is allowed.
                    for (HostInfo host : new Vector<>(hostList)) { // 모든연결 리스트를 비교해서 타임 아웃이면 지우는 부분이다.

                        // A host never stamped gets the current time, starting its 30-second
                        // window now.
                        if (host.getTimestamp() == 0) {
                            host.setTimestamp(System.currentTimeMillis());
                        }

                        // Example: stamped at 10,000 ms and checked at 40,000 ms, the difference
                        // of 30,000 reaches the limit and the host is removed.
                        if (System.currentTimeMillis() - host.getTimestamp() >= 30 * 1000) {
                            TcpClientManager.getInstance().getClients().remove(host);
                            //TODO 접속이 끊어지는 현상에 대한 메시지나 이벤트를 날려야 한다.
                        }
                    }

                    int afterSize = TcpClientManager.getInstance().getClients().size();

                    if (beforeSize > 0 && afterSize == 0) {
                        String activtyName = DeviceUtil.getTopActivityName(context);

                        // The mirror-off action goes out only if mirroring was on and the main
                        // screen is on top.
                        if (NetLinkManager.mirroring) {
                            NetLinkManager.getInstance().stopMirroring(); //스크린 캐쳐를 멈출 수 있는 케이스에서는 멈춤
                            if (activtyName.equals("kr.co.valsator.navi.mediasharing.ui.view.MainActivity")) {
                                Intent intentConnection = new Intent();
                                intentConnection.setAction("kr.co.valsator.navi.mediasharing.mirror_off");
                                context.sendBroadcast(intentConnection);
                            }
                        }

                        if (activtyName.equals("kr.co.valsator.navi.mediasharing.ui.view.MainActivity")) {
                            //TCP 연결이 완전히 끊어질때 플로팅 조작자 프레그만트 끔
                            Intent intentConnection = new Intent();
                            intentConnection.setAction("kr.co.valsator.navi.mediasharing.fab_link_off");
                            context.sendBroadcast(intentConnection);
                        } else if (activtyName.equals("kr.co.valsator.navi.mediasharing.ui.view.LoginActivity")) {
                            //TCP 연결이 완전히 끊어질때 연결 버튼 끔
                            Intent intentConnection = new Intent();
                            intentConnection.setAction("kr.co.valsator.navi.mediasharing.btn_link_off");
                            context.sendBroadcast(intentConnection);
                        }
                        NetLinkManager.getInstance().reset(context);
                    }
                    // Reschedules itself, so the check repeats every 2.5 seconds until
                    // stopReceiving or the end of run removes pending messages.
                    handler.sendEmptyMessageDelayed(0, 2500);
                    break;
            }
            return false;
        }
    };

    /**
     * Bound to the looper of the thread that constructs this receiver, so the timeout check runs
     * there, not on the receiving thread.
     */
    public Handler handler = new Handler(callback);

    /**
     * 해당장비의 IP Address를 알아낸다.
     *
     * @return 해당 장비의 IP Address;
     */
    public static String getLocalIp() {

        // Unlike BroadcastSender's lookup, any interface name is accepted: the first non-loopback
        // IPv4 address found is returned as text, or null if there is none.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface nif = en.nextElement();
                for (Enumeration<InetAddress> inet = nif.getInetAddresses(); inet.hasMoreElements(); ) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress()) {

                        if (ip instanceof Inet4Address) {
                            return ip.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 데이터 그램 수신을 멈춘다.
     */
    public void stopReceiving() {
        running = false;
        // Dropping pending what-0 messages stops the repeating timeout check.
        if (handler != null) {
            handler.removeMessages(0);
        }

        try {
            // Closing the socket makes a blocked receive throw, which ends run; the interrupt
            // alone does not wake a blocked receive.
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        try {
            byte[] headBuf = new byte[1024 * 400];

            // The socket and packet are made only if no socket exists yet; the packet always reads
            // into headBuf.
            if (socket == null) {
                socket = new DatagramSocket(10010);
                packet = new DatagramPacket(headBuf, headBuf.length);
            }

            // First timeout check 500 ms after start; after that it reschedules itself.
            handler.sendEmptyMessageDelayed(0, 500);

            running = true;
            String MyIP = getLocalIp();

            while (running) {
                Log.d("ESVRcvData", "run");
                // Zeroing before each receive keeps bytes from a longer earlier datagram out of
                // this parse.
                Arrays.fill(headBuf, (byte) 0);
                socket.receive(packet);
                long rcvSeq = System.currentTimeMillis();
                //============================================================================================
                HeaderPacket rHeader = new HeaderPacket(null);
                ControlPacket rControl = new ControlPacket(null);

                // The header and control header are parsed from the start of the buffer; only the
                // control type and flag are used below.
                int rightPoint = rHeader.readFrom(headBuf, 0);
                rControl.readHeader(headBuf, rightPoint);

                byte[] packetRealData = new byte[headBuf.length - 16];
                System.arraycopy(headBuf, 16, packetRealData, 0, packetRealData.length);

                byte[] packetRealData2 = new byte[packetRealData.length - 2];
                System.arraycopy(packetRealData, 2, packetRealData2, 0, packetRealData2.length);

                byte[] packetRealData3 = new byte[32];
                System.arraycopy(packetRealData2, 0, packetRealData3, 0, packetRealData3.length);

                // Type 4 is only logged, type 1 is checked further, and every other type is
                // skipped.
                switch (rControl.typeByte[0]) {
                    case 4:
                        Log.d("ESVRcvData", "CONFIGE__________");
                        break;

                    default:
                        continue;

                    case 1:

                        if (rControl.flagByte[0] != -1)
                            continue;  // 이건 다른 스트림이 들어온 경우니까 무시한다.

                        String packetIp = packet.getAddress().toString();

                        if (packetIp != null) {
                            String[] rip = packetIp.split("\\.");
                            if (rip.length >= 4) { // proxy 데이터는 차단한다.
                                if ((!rip[3].equals("1"))) {
                                    for (HostInfo tmpHostInfo : new Vector<>(TcpClientManager.getInstance().getClients())) {
                                        if (tmpHostInfo.getTimestamp() == 0) {
                                            tmpHostInfo.setTimestamp(System.currentTimeMillis());
                                        }

                                        // The first client whose TCP peer address equals the
                                        // sender's is marked; BroadcastSender later stamps it and
                                        // clears the mark.
                                        if (tmpHostInfo.getCallback().socket.getInetAddress() != null
                                                && tmpHostInfo.getCallback().socket.getInetAddress().toString().equals(packetIp)
                                                ) {
                                            tmpHostInfo.setConnected(true); // 브로드 케스트 신호가 수신됨.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        } catch (SocketException e) {
            // Closing the socket from stopReceiving lands here and ends the loop.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("ESVRcvData", "DEBUG________________________RCV TCP END");
        // Removes any pending check so it does not run after the receiver has ended.
        handler.removeMessages(0);
    }
}
