/*
 * Sends each captured frame as one UDP datagram to port 10010 of every address in a static list
 * shared by all instances. Each frame gets a new socket and one type 2, flag 2 packet with a fresh
 * sequence number, serialized once, and the socket is closed when done.
 */
package kr.co.valsator.navi.mediasharing.util.net;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;

import kr.co.valsator.navi.mediasharing.data.Packet;
import kr.co.valsator.navi.mediasharing.util.net.packet.CombinedPacket;
import kr.co.valsator.navi.mediasharing.data.ScreenCapturer;

/**
 * 프레임을 받아서 UDP로 이미지 데이터를 보낸다.
 */
public class UdpImageSender implements ScreenCapturer.FrameCallback {

    /**
     * Static, so every instance sends to the same set of addresses.
     */
    private static ArrayList<ClientAddress> clients = new ArrayList<>();


    @Override
    public void onFrame(byte[] imageData) {
        DatagramSocket socket = null;
        try {
            // Holds this instance's lock so two frames given to the same sender are not built and
            // sent at the same time.
            synchronized (this) {
                socket = new DatagramSocket();
                CombinedPacket cPacket = new CombinedPacket();

                cPacket.header.sequenceNo = Packet.nextSequence();

                cPacket.body.setHeader((byte) 2, (byte) 2);
                cPacket.body.setFramedPayload(imageData, cPacket.header.sequenceNo);

                byte[] data = cPacket.toBuffer().array();
                Log.w("ESVImgSenderUDP", "length : " + data.length);
                for (ClientAddress clientAddr : clients) { // 여기는 IP뽑아서 들어있는 것이 되어야 한다.
                    // A failed send to one address is logged and the remaining addresses still get
                    // the frame.
                    try {
                        socket.send(new DatagramPacket(data, data.length, clientAddr.address, 10010));
                        Log.w("ESVImgSenderUDP", clientAddr.address.getHostAddress().toString());
                    } catch (Exception e) {
                        Log.e("ESVImgSenderUDP", clientAddr.address.getHostAddress().toString() + " Imag Info Send Fail!!!!!!!!!!!!");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            socket.close();
        }
    }

    class ClientAddress {
        public InetAddress address;
    }
}
