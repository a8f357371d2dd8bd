/*
 * Reads data sent by the navigation devices over the TCP clients held by TcpClientManager, polling
 * every client in turn and then sleeping 0.5 seconds. Each message is a 16-byte header whose bytes
 * 12 to 15 give a length, followed by data of at most 1024 bytes. A body with type 4 and flag 0
 * carries the host's MAC, IP, name and label, which readHostInfo stores in the HostInfo and in
 * preferences. A failed read or an oversized length counts as a lost link: notifyDisconnected
 * shows a toast, tells the current screen and resets the link manager.
 */
package kr.co.valsator.navi.mediasharing.util.net;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Vector;

import kr.co.valsator.navi.mediasharing.data.HostInfo;
import kr.co.valsator.navi.mediasharing.data.NetLinkManager;
import kr.co.valsator.navi.mediasharing.data.Packet;
import kr.co.valsator.navi.mediasharing.util.net.packet.HeaderPacket;
import kr.co.valsator.navi.mediasharing.util.net.packet.ControlPacket;
import kr.co.valsator.navi.mediasharing.util.DeviceUtil;
import kr.co.valsator.navi.mediasharing.util.PreferenceHelper;

/**
 * 내비게이션에서 보내는 데이터를 받아서 처리한다.
 */
public class TcpReceiver extends Thread {

    /**
     * Loop flag, cleared by stopReceiving and by notifyDisconnected.
     */
    private boolean running = false;
    private Handler handler;
    private Context context;

    private PreferenceHelper preferenceHelper;

    /**
     * The handler is made here, after the callback field is set, and is bound to the looper of the
     * thread that constructs this receiver, so the toast runs there and not on the reading thread.
     */
    public TcpReceiver(Context context) {
        preferenceHelper = new PreferenceHelper(context);
        this.context = context;
        handler = new Handler(callback);
    }

    Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only what -1 shows the disconnect toast; other codes are left unhandled.
            switch (msg.what) {
                case -1:
                    Toast.makeText(context, "내비게이션과 연결이 끊겼습니다.", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    return false;
            }
            return false;
        }
    };

    /**
     * 버전 패킷에서 내비게이션 정보를 읽어 HostInfo에 넣고 저장한다.
     *
     * @return 이름 데이터가 시작하는 위치
     */
    private int readHostInfo(HostInfo tmpHostInfo, byte[] packetData, int seq) {
        Log.d("ESVRcvDataTCP", "Version");
        // Layout from seq: one version byte, then four ints for MAC, IP, name and name length,
        // then the name as 16-bit little-endian chars.
        byte serverVersion = packetData[seq];
        seq++; // Version Server Version 값을 안 쓰므로 날림.

        Integer returnSeq = 0; // ptr
        int macAddTmp = 0;
        int ipAddTmp = 0;
        int NaviNameTmp = 0;

        // Each readInt is followed by moving seq on by 4, the size of one int.
        macAddTmp = Packet.readInt(packetData, (returnSeq = seq));
        seq = returnSeq + 4;
        ipAddTmp = Packet.readInt(packetData, (returnSeq = seq));
        seq = returnSeq + 4;
        NaviNameTmp = Packet.readInt(packetData, (returnSeq = seq));
        seq = returnSeq + 4;
        int rBytesLength = Packet.readInt(packetData, (returnSeq = seq));
        seq = returnSeq + 4;
        // A negative length, or one running past the end of the buffer, stops here without storing
        // anything and returns the position just after the length field.
        if (rBytesLength < 0 || rBytesLength > packetData.length - seq) {
            Log.w("ESVRcvDataTCP", "Invalid name length : " + rBytesLength);
            return seq;
        }
        byte[] rBytes = new byte[rBytesLength];
        System.arraycopy(packetData, seq, rBytes, 0, rBytesLength);

        String naviBridgeName = "";
        ByteBuffer bb = ByteBuffer.allocate(rBytesLength);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put(rBytes);
        bb.flip();
        try {
            StringBuilder tmpNameBuffer = new StringBuilder();
            // Two bytes per char, so a length of 10 gives 5 chars; an odd last byte is dropped.
            for (int i = 0; i < rBytesLength / 2; i++) {
                tmpNameBuffer.append(bb.getChar());
            }
            naviBridgeName = tmpNameBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("ESVRcvDataTCP", "navi name : " + naviBridgeName);
        // The three ints are stored as dotted strings of their low three bytes, not as four-part
        // addresses.
        tmpHostInfo.setAddress(toIpString(ipAddTmp));
        tmpHostInfo.setMacAddress(toIpString(macAddTmp));
        tmpHostInfo.setName(toIpString(NaviNameTmp));

        tmpHostInfo.setLabel(naviBridgeName);

        preferenceHelper.saveVersionInfo(toIpString(ipAddTmp), toIpString(NaviNameTmp), toIpString(macAddTmp), naviBridgeName);
        Log.e("ESVRcvDataTCP", toIpString(macAddTmp));
        Log.e("ESVRcvDataTCP", toIpString(ipAddTmp));
        Log.e("ESVRcvDataTCP", toIpString(NaviNameTmp));
        Log.e("ESVRcvDataTCP", naviBridgeName);
        // seq still points at the start of the name bytes, not past them.
        return seq;
    }

    /**
     * INT의 하위 3바이트를 점으로 구분한 문자열로 바꾼다.
     */
    private String toIpString(int i) {

        // Example: 0x0A0B0C0D gives 11.12.13; the top byte is dropped.
        String s = ((i >> 16) & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 0) & 0xFF);
        if (s == null) {
            return "";
        }
        return s;
    }

    private void notifyDisconnected() {

        // Posts the toast to the handler's thread; clearing running ends the read loop once the
        // current pass breaks out.
        handler.sendEmptyMessage(-1);
        running = false;

        Intent intentConnection = new Intent();
        // On the login screen the link button is turned off, on any other screen the floating
        // control.
        String activityName = DeviceUtil.getTopActivityName(context);
        String command;
        if(activityName.equals("kr.co.valsator.navi.mediasharing.ui.view.LoginActivity")){
            command = "kr.co.valsator.navi.mediasharing.btn_link_off";
        } else {
            command = "kr.co.valsator.navi.mediasharing.fab_link_off";
        }
        intentConnection.setAction(command);
        context.sendBroadcast(intentConnection);

        NetLinkManager.getInstance().reset(context);

        //스크린 캐쳐를 멈출 수 있는 케이스에서는 멈춤
        if (NetLinkManager.mirroring) {
            NetLinkManager.getInstance().stopMirroring();
        }
    }

    /**
     * 데이터 그램 수신을 멈춘다.
     */
    public void stopReceiving() {
        // The interrupt wakes the 0.5-second sleep; its InterruptedException is caught, then the
        // loop sees running is false and ends.
        running = false;
        try {
            this.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        super.run();
        running = true;

        Vector<HostInfo> clients = TcpClientManager.getInstance().getClients();
        while (running) {
            Log.d("ESVRcvDataTCP", "run____________________________");
            try {

                // The manager's list is fetched once before the loop; each pass iterates a copy so
                // clients removed elsewhere do not break the iteration.
                for (HostInfo tmpClient : new Vector<HostInfo>(clients)) {
                    byte packetData[] = new byte[16];  // 들어오는 헤더 헥스 사이즈
                    byte packetRalData[] = new byte[1024]; // 리얼 데이터
                    int totalWrite;
                    int writeByte = 0;
                    // Reads until all 16 header bytes have arrived; a read returning -1 (end of
                    // stream) or 0 ends the loop early.
                    for (totalWrite = 0; totalWrite < 16; totalWrite += writeByte) {
                        writeByte = tmpClient.getCallback().input.read(packetData, totalWrite, 16 - totalWrite);
                        if (writeByte == -1 || writeByte == 0) {
                            break;
                        }
                    }
                    // An ended or empty read is treated as a lost link; the break also skips the
                    // remaining clients this pass.
                    if (writeByte == -1 || writeByte == 0) {
                        notifyDisconnected();
                        break;
                    }
                    byte lBytes[] = new byte[4];
                    System.arraycopy(packetData, 12, lBytes, 0, lBytes.length); // 헤더 12~15 바이트: 데이터 길이
                    // Lengths over the 1024-byte data buffer are refused as a lost link rather
                    // than read into it.
                    int realLength = DeviceUtil.bytesToInt(lBytes);
                    if (realLength > packetRalData.length) {
                        Log.w("ESVRcvDataTCP", "Invalid data length : " + realLength);
                        notifyDisconnected();
                        break;
                    }
                    for (; totalWrite < realLength; totalWrite += writeByte) {
                        writeByte = tmpClient.getCallback().input.read(packetRalData, totalWrite, realLength - totalWrite);
                        if (writeByte == -1 || writeByte == 0) {
                            break;
                        }
                    }
                    if (writeByte == -1 || writeByte == 0) {
                        notifyDisconnected();
                        break;
                    }
                    // The header and then the control header are parsed in order, each starting
                    // where the previous one ended; endPoint is where the body data begins.
                    HeaderPacket rHeader = new HeaderPacket(null);
                    ControlPacket rControl = new ControlPacket(null);
                    int rightPoint = rHeader.readFrom(packetRalData, 0);
                    int endPoint = rControl.readHeader(packetRalData, rightPoint);

                    // Only type 4 with flag 0 is handled, as the version message, read into the
                    // HostInfo it came from; every case goes on with the next client.
                    switch (rControl.typeByte[0]) {
                        case 4:
                            if (rControl.flagByte[0] != 0) {
                                continue;
                            }
                            readHostInfo(tmpClient, packetRalData, endPoint);
                            continue;

                        default:
                            Log.w("ESVRcvDataTCP", "Not Matching Boay Header");
                            continue;
                    }
                }
                synchronized (this) {
                    Thread.sleep(500);  // 0.5초 대기
                }
            } catch (IOException e) {
                // An IOException from a read is logged and the loop polls again without marking
                // the link lost.
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Log.d("ESVRcvDataTCP", "DEBUG________________________DATA TCP END");
    }
}
