/*
 * Wire helpers for the mirroring protocol: one-byte command codes for the header, a wrapping
 * sequence counter, and a reader for little-endian ints.
 */
package kr.co.valsator.navi.mediasharing.data;

/**
 * [Header]
 * 00 : START
 * 01 : STOP
 * 02 : END
 */

public class Packet {
    public static int HEADER_SIZE = 4;

    private static int sequence = 0;

    public enum Command {
        START((byte)0x00),
        STOP((byte)0x01),
        END((byte)0x02);

        private byte code;

        Command(final byte data) {
            code = data;
        }

        public byte getCode() {
            return code;
        }
    }

    /**
     * Synchronized so concurrent callers get distinct numbers. After it returns 0x3FFFFFFE, the
     * next call sees 0x3FFFFFFF, resets to 0 and returns 0.
     */
    public static synchronized int nextSequence() {
        if(sequence >= 0x3FFFFFFF) {
            sequence = 0;
        }
        return sequence++;
    }

    /**
     * Assembles four bytes from offset, lowest byte first; the bytes 01 02 00 00 give 0x0201,
     * which is 513. A null offset throws when it is unboxed.
     */
    public static int readInt(byte[] field, Integer offset) {
        return (int)(
                ((field[offset + 3] & 0xFF) << 24) |
                        ((field[offset + 2] & 0xFF) << 16) |
                        ((field[offset + 1] & 0xFF) << 8) |
                        ((field[offset + 0] & 0xFF) << 0));
    }
}
