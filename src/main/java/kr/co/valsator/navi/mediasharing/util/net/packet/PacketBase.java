/*
 * Base for the packet classes; each toBuffer stores its latest output in this shared buffer field.
 */
package kr.co.valsator.navi.mediasharing.util.net.packet;

import java.nio.ByteBuffer;

/**
 * 全てのパケットはこのクラスを継承移ます。<br>
 */
public abstract class PacketBase {
	protected ByteBuffer buffer;

}
