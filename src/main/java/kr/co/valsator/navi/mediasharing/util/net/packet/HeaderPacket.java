/*
 * Describes the fixed header at the start of every message: a 4-byte marker, then message type,
 * sequence number and data length, in that order for both reading and writing. The no-argument
 * constructor fills in the marker ESV_ and type 1 for sending. readFrom fills the fields from
 * received bytes.
 */
package kr.co.valsator.navi.mediasharing.util.net.packet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kr.co.valsator.navi.mediasharing.data.Packet;

/**
 * ヘッダーを管理クラス<br>
 */
public class HeaderPacket extends PacketBase {

	private int size = 0;
	public byte[] magic = new byte[4];
	public Integer msgType = new Integer(0);
	public Integer dataLength = new Integer(0);
	public Integer sequenceNo = new Integer(0);

	public HeaderPacket() {
		// The size is the marker plus three fields of Packet.HEADER_SIZE each; the reading
		// constructor leaves it at zero.
		size = magic.length + Packet.HEADER_SIZE + Packet.HEADER_SIZE
				+ Packet.HEADER_SIZE;
		magic[0] = 'E';
		magic[1] = 'S';
		magic[2] = 'V';
		magic[3] = '_';
		msgType = 1;
	}

	// サイズとマーカーを設定しない生成（受信データの読み込み用）
	public HeaderPacket(Object unused) {}

	/**
	 * ヘッダーのサイズを取得<br>
	 */
	public int getSize() {
		return size;
	}

	/**
	 * ヘッダーを読み込む<br>
	 */
	public int readFrom(byte[] aData, int aOffset) {
		System.arraycopy(aData, aOffset, magic, 0, magic.length);
		aOffset += magic.length;
		msgType = Packet.readInt(aData, aOffset);
		// The sequence number comes before the data length on the wire, matching toBuffer.
		aOffset += Packet.HEADER_SIZE;
		sequenceNo = Packet.readInt(aData, aOffset);
		aOffset += Packet.HEADER_SIZE;
		dataLength = Packet.readInt(aData, aOffset);
		aOffset += Packet.HEADER_SIZE;
		return aOffset;
	}

	/**
	 * ByteBufferに変換<br>
	 */
	public ByteBuffer toBuffer() {
		buffer = ByteBuffer.allocate(getSize());
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.put(magic);
        buffer.putInt(msgType);
        buffer.putInt(sequenceNo);
        buffer.putInt(dataLength);
		buffer.flip();

		return buffer;
	}

}
