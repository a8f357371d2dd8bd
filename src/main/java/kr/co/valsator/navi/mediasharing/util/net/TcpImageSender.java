/*
 * Sends each captured screen frame over TCP to every client held by TcpClientManager. For each
 * frame it builds one type 2, flag 2 packet with a new sequence number and sends it to clients
 * whose socket is connected and open. It then drops one closed client and calls the idle listener
 * whenever the list is empty afterwards. closeAllClients hands the shutdown to the manager.
 */
package kr.co.valsator.navi.mediasharing.util.net;

import android.util.Log;

import java.util.Vector;

import kr.co.valsator.navi.mediasharing.data.HostInfo;
import kr.co.valsator.navi.mediasharing.data.Packet;
import kr.co.valsator.navi.mediasharing.util.net.packet.CombinedPacket;
import kr.co.valsator.navi.mediasharing.data.ScreenCapturer;

/**
 * 프레임을 받아서 TCP로 이미지 데이터를 보낸다.
 */
public class TcpImageSender implements ScreenCapturer.FrameCallback {

    /**
     * Called once per frame while no client remains, so it can fire many times in a row.
     */
    private IdleListener idleListener;

    private TcpClientManager clientManager = TcpClientManager.getInstance();

    public interface IdleListener {
        void onIdle();
    }

    public void setIdleListener(IdleListener listener) {
        this.idleListener = listener;
    }

    @Override
    public void onFrame(byte[] imageData) {
        String tmpAdd = "";
        try {
            // Synchronized on the client list, so that no client is added or removed while a frame
            // goes through it.
            synchronized (clientManager.getClients()) {

                Vector<HostInfo> clients = clientManager.getClients();
                if (clients.size() != 0) {
                    CombinedPacket tmpPacketImage = new CombinedPacket();
                    tmpPacketImage.header.sequenceNo = Packet.nextSequence();


                    tmpPacketImage.body.setHeader((byte) 2, (byte) 2);
                    tmpPacketImage.body.setFramedPayload(imageData, tmpPacketImage.header.sequenceNo);

                    for (HostInfo clientAddr : clients) {
                        // Closed or unconnected sockets are skipped; the packet is serialized
                        // again for each client it goes to.
                        if (clientAddr.getCallback().socket.isConnected() && !clientAddr.getCallback().socket.isClosed()) {
                            byte[] data = tmpPacketImage.toBuffer().array();
                            clientAddr.getCallback().send(data);
                        }
                    }

                    // Only the first closed client is removed per frame; the break is needed
                    // because removing inside this for-each would make the next iteration throw.
                    // Other closed clients go on later frames.
                    for (HostInfo clientAddr : clients) {
                        if (clientAddr.getCallback().socket.isClosed()) {
                            clients.remove(clientAddr);
                            break;
                        }
                    }
                    for (HostInfo clientAddr : clients) {
                        tmpAdd += clientAddr.getCallback().socket.getInetAddress().getHostAddress().toString() + " ";
                    }

                }
                if (clients.size() == 0) {
                    if (idleListener != null) idleListener.onIdle();
                }
            }
        } catch (Exception e) {
            // Any exception, such as a failed send, ends this frame for all remaining clients and
            // is only logged.
            Log.e("ESVImgSenderTCP", "ERR!!!");
        }
    }


    /**
     * TCP 전송 중지
     */
    public boolean closeAllClients() {
        return clientManager.closeAll();

    }
}
