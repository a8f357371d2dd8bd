/*
 * Builds serialized CombinedPacket byte arrays for the body type and flag pairs used here, and
 * sends a buffer to every TCP client: 1/-1 for the test broadcast, 3/1 for a position, 2/1 for a
 * one-byte command and 4/0 for status.
 */
package kr.co.valsator.navi.mediasharing.util.net;

import java.util.Vector;

import kr.co.valsator.navi.mediasharing.data.HostInfo;
import kr.co.valsator.navi.mediasharing.data.Packet;
import kr.co.valsator.navi.mediasharing.util.net.packet.CombinedPacket;

public class PacketBuilder {

    /**
     * Sends to each client in the list through its callback, with no connection check.
     */
    public void sendToAll(byte[] status) {
        Vector<HostInfo> clients = TcpClientManager.getInstance().getClients();
        for (HostInfo hostInfo : clients) {
            hostInfo.getCallback().send(status);
        }
    }

    /**
     * No sequence number is set here, unlike buildPosition.
     */
    public byte[] buildTestPacket() {
        CombinedPacket cPacket = new CombinedPacket();
        cPacket.body.setHeader((byte) 1, (byte) -1);
        byte[] tmpByte = "TEST".getBytes();
        cPacket.body.setPayload(tmpByte);
        byte[] data = cPacket.toBuffer().array();
        return data;
    }


    public byte[] buildPosition(String gpsId, double lat, double lng) {
        CombinedPacket cPacket = new CombinedPacket();

        cPacket.header.sequenceNo = Packet.nextSequence();
        cPacket.body.setHeader((byte) 3, (byte) 1);
        cPacket.body.setPositionAndText(gpsId, lat, lng);
        byte[] data = cPacket.toBuffer().array();
        return data;
    }

    public byte[] buildCommand(Packet.Command command) {
        CombinedPacket tmpPacketCom = new CombinedPacket();

        tmpPacketCom.body.setHeader((byte) 2, (byte) 1);

        // The payload is the command's code as a single raw byte.
        byte[] payload = new byte[]{command.getCode()};
        tmpPacketCom.body.setRawPayload(payload);

        return tmpPacketCom.toBuffer().array();
    }

    public byte[] buildStatus() {
        CombinedPacket tmpPacketProfile = new CombinedPacket();

        tmpPacketProfile.body.setHeader((byte) 4, (byte) 0);

        // The status payload is the single byte 1.
        byte[] payload = new byte[]{1};
        tmpPacketProfile.body.setPayload(payload);

        byte[] data = tmpPacketProfile.toBuffer().array();
        return data;
    }
}
