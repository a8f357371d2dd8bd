/*
 * Builds one outgoing message by writing a HeaderPacket and then a ControlPacket into a single
 * little-endian buffer, with the header's length field set to the total size.
 */
package kr.co.valsator.navi.mediasharing.util.net.packet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * コントロールパケットとヘッダーを合成するためのクラス<br>
 */
public class CombinedPacket extends PacketBase {
	public HeaderPacket header = null;
	public ControlPacket body = null;

	public CombinedPacket() {
		header = new HeaderPacket();
		body = new ControlPacket();
	}

	/**
	 * ByteBufferに変換<br>
	 */
	public ByteBuffer toBuffer() {

		// dataLength counts the header plus the body, so it is the full message length, not just
		// the payload.
		header.dataLength = header.getSize() + body.getLength();

		ByteBuffer headerBuf = header.toBuffer();
		ByteBuffer bodyBuf = body.toBuffer();

		buffer = ByteBuffer.allocate(headerBuf.limit() + bodyBuf.limit());
		buffer.order(ByteOrder.LITTLE_ENDIAN);

		buffer.put(headerBuf);
		buffer.put(bodyBuf);
		buffer.flip();

		return buffer;
	}

}
