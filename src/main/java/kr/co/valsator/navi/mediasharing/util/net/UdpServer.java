/*
 * Listens on UDP port 10020 for control datagrams and reports the sender's address to the
 * inherited callback when a datagram is a streaming-start request. Each datagram is parsed as a
 * HeaderPacket followed directly by a ControlPacket's type and flag bytes. The loop runs until an
 * exception is thrown, and the socket is closed when run exits or during finalization.
 */
package kr.co.valsator.navi.mediasharing.util.net;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Arrays;

import kr.co.valsator.navi.mediasharing.util.net.packet.ControlPacket;
import kr.co.valsator.navi.mediasharing.util.net.packet.HeaderPacket;

/**
 * UDPサーバークラス<br>
 */
public class UdpServer extends ThreadWorker {

	private DatagramSocket socket;
	private DatagramPacket packet;

	/**
	 * Garbage Collectorにより実行されます。
	 */
	@Override
	protected void finalize() throws Throwable {
		if (thread != null) {
			thread.interrupt();
		}

		if (socket != null) {
			if (!socket.isClosed()) {
				socket.close();
			}
		}
		
		super.finalize();
	}

	/**
	 * 常時、パケットを受信します。<br>
	 * ストリーミング開始要求を受信した場合、
	 * STREAMING_DATA送信するようリスナーに通知します。
	 */
	@Override
	public void run() {
		// Datagrams longer than 256 bytes are truncated to fit; the same buffer and packet are
		// reused for every receive.
		final byte[] receiveBuffer = new byte[256];
		
		try {
			socket = new DatagramSocket(10020);
			packet = new DatagramPacket(receiveBuffer, receiveBuffer.length);
			Log.w("ESVServerUDP", "Start SERVER!!!!");

			while (true) {
				Log.d("ESVServerUDP", "run");

				Log.e("ESVServerUDP", "RECEIVE() Wait");
				// Zeroing before each receive keeps bytes from a longer earlier datagram out of
				// the parse of a shorter one.
				Arrays.fill(receiveBuffer, (byte) 0);
				socket.receive(packet);
				// The log shows the seconds within the minute and the milliseconds; for example,
				// 125,250 ms prints 05s 250ms.
				long millis =  System.currentTimeMillis();
				Log.e("ESVServerUDP", 
						String.format("[ %s / %02ds %03dms] ",
								packet.getAddress().getHostAddress(),
								(millis/1000)%60, millis%1000) +
								"Receive Size : " + packet.getLength());
				
			    synchronized (this) {

			      final HeaderPacket headerPacket = new HeaderPacket(null);
			      final ControlPacket controlPacket = new ControlPacket(null);
			      int readLength = headerPacket.readFrom(receiveBuffer, 0);
			      // The control bytes start where the header ended, at the offset readFrom
			      // returns. A request is type 1 with flag -1 (the byte 0xFF); anything else is
			      // ignored without a reply.
			      controlPacket.readHeader(receiveBuffer, readLength);

			      // 受信データからストリーミング開始要求か判別
			      if (controlPacket.typeByte[0] == 1
			          && controlPacket.flagByte[0] == -1) {

			      if (callback != null) {
			        Log.e("ESVServerUDP", "PORT_CONTROL_STREAMING_DATA-"
			        +packet.getAddress().toString());
			        callback.onResult(packet.getAddress());
			      }
			    }
			  }
			} // while end
		} catch (IOException e) {
			// An IOException, including one caused by finalize closing the socket, ends the loop.
			e.printStackTrace();
			Log.e("ESVServerUDP", "Exception SERVER!!!!");
		} finally {
			if (socket != null) {
				if (!socket.isClosed()) {
					socket.close();
				}
			}

			Log.e("ESVServerUDP", "finally SERVER!!!!");
		}
	}
}
