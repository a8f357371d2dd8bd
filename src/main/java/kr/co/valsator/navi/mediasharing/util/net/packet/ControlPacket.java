/*
 * Holds a control message as one type byte, one flag byte and a payload, and converts it to and
 * from bytes. Each setter builds a different little-endian payload layout. getLength and toBuffer
 * size the output as the header bytes plus the payload. The no-argument constructor counts the two
 * header bytes; the other constructor leaves that count at zero.
 */
package kr.co.valsator.navi.mediasharing.util.net.packet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * コントロールパケットクラス<br>
 */
public class ControlPacket extends PacketBase {

  /**
   * Counts the type and flag bytes: 2 after the no-argument constructor, 0 after the other one.
   */
  private int headerSize = 0;

  public byte[] typeByte = new byte[1];
  public byte[] flagByte = new byte[1];
  public byte[] payload = new byte[0];

  public ControlPacket() {
    headerSize += typeByte.length;
    headerSize += flagByte.length;
  }

  // ヘッダーサイズを設定しない生成（受信データの読み込み用）
  public ControlPacket(Object unused) {}

  /**
   * コントロールパケットのサイズを取得<br>
   * 
   * @return コントロールパケットのサイズ
   */
  public int getLength() {
    return headerSize + payload.length;
  }

  /**
   * ヘッダーを設定<br>
   * 
   * @param aType
   *          タイプ
   * @param aFlag
   *          フラッグ
   */
  public void setHeader(byte aType, byte aFlag) {
    typeByte[0] = aType;
    flagByte[0] = aFlag;
  }

  /**
   * 位置情報設定<br>
   * 
   * @param aText
   * @param aLatitude
   * @param aLangitude
   */
  public void setPositionAndText(String aText, double aLatitude,
      double aLangitude) {
    char[] chars = aText.toCharArray();
    int textLen = chars.length * 2;

    // 20 fixed bytes (two 8-byte doubles and a 4-byte length) plus two bytes per UTF-16 char; a
    // 3-char text gives textLen 6 and a 26-byte payload.
    ByteBuffer buffer = ByteBuffer.allocate(20 + textLen);
    buffer.order(ByteOrder.LITTLE_ENDIAN);

    buffer.putDouble(aLatitude);
    buffer.putDouble(aLangitude);
    // The stored length is in bytes, not characters.
    buffer.putInt(textLen);
    for (int i = 0; i < chars.length; i++) {
      buffer.putChar(chars[i]);
    }

    buffer.flip();
    payload = buffer.array();
  }

  /**
   * ペイロードを設定<br>
   * 
   * @param aPayload
   *          ペイロード
   */
  public void setPayload(byte[] aPayload) {
    ByteBuffer buffer = ByteBuffer.allocate(aPayload.length + 4);
    buffer.order(ByteOrder.LITTLE_ENDIAN);
    // A 4-byte length prefix comes before the data, so a 10-byte input becomes a 14-byte payload.
    buffer.putInt(aPayload.length);
    buffer.put(aPayload);
    buffer.flip();
    payload = buffer.array();
  }

  public void setFramedPayload(byte[] aPayload, int aSequence) {
    ByteBuffer buffer = ByteBuffer.allocate(aPayload.length + 12);
    buffer.order(ByteOrder.LITTLE_ENDIAN);
    // The sequence number is written twice, then the length; a 10-byte input gives a 22-byte
    // payload.
    buffer.putInt(aSequence);
    buffer.putInt(aSequence);
    buffer.putInt(aPayload.length);
    buffer.put(aPayload);
    buffer.flip();
    byte[] payload2 = buffer.array();

    payload = new byte[payload2.length];
    System.arraycopy(payload2, 0, payload, 0, payload.length);
  }

  /**
   * ヘッダーを取得<br>
   * 
   * @param aData
   *          コントロールパケットのバイトデータ
   * @param aOffset
   *          コントロールパケットから取得するヘッダーの位置
   */
  public int readHeader(byte[] aData, int aOffset) {
    // Returns the offset just past the two bytes, where a payload would start; nothing beyond them
    // is read.
    System.arraycopy(aData, aOffset, typeByte, 0, typeByte.length);
    aOffset += typeByte.length;
    System.arraycopy(aData, aOffset, flagByte, 0, flagByte.length);
    aOffset += flagByte.length;
    return aOffset;
  }

  public ByteBuffer toBuffer() {
    buffer = ByteBuffer.allocate(this.getLength());
    buffer.order(ByteOrder.LITTLE_ENDIAN);

    // Layout is type, flag, payload, so a built packet with a 14-byte payload yields 16 bytes.
    buffer.put(typeByte);
    buffer.put(flagByte);
    buffer.put(payload);

    buffer.flip();

    return buffer;
  }

public void setRawPayload(byte[] aPayload) {
	    // The bytes are copied as they are, with no length prefix; the byte order setting has no
	    // effect on them.
	    ByteBuffer buffer = ByteBuffer.allocate(aPayload.length);
	    buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.put(aPayload);
	    buffer.flip();
	    payload = buffer.array();
}
}
